/*
 * Turns the audit filter form into a redirect back to a saved list URL carrying up to two date
 * values. On submit, init resets both flags to 0 and both stored values to the current time, then
 * for each of two request parameters that parses as a long sets its flag to 1 and stores the
 * parsed value. startAction reads the saved URL from a session map using the form's key, trims it,
 * appends a query parameter for each flagged date and, when both are present, checks their order
 * before redirecting. The private helpers build the strings table when the class loads.
 */
package com.valtarex.dsview.server.action.reports.auditlog;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Receives the filter form submission and redirects back to the saved list
 * URL with the selected date filters applied.
 */
public class AuditFilterDateAction extends AbstractDSViewAction {
    // scrambled strings, decoded when the class is loaded
    private static final String strings[] = {
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))
    };
    
    /**
     * {@inheritDoc}
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(
                strings[35]);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(
                strings[34]);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm inForm, 
                     ActionErrors errors, HttpServletRequest request,
                     boolean isSubmit) {
        String value1;
        DynaActionForm form;
        
        if (isSubmit) {
            form = (DynaActionForm) inForm;
            // Flag and value are reset before parsing, so a missing or unparsable first parameter
            // leaves the flag at 0 and the value at the current time.
            form.set(strings[23], new Integer(0));
            form.set(strings[28], 
                     new Long(System.currentTimeMillis()));
            value1 = request.getParameter(strings[29]);
            if (value1 != null) {
                try {
                    long filtervalue = Long.parseLong(value1);
                    // The flag is set only after parseLong succeeds, so text such as "abc" is
                    // logged and leaves the first date off the URL.
                    form.set(strings[33], new Integer(1));
                    form.set(strings[22], new Long(filtervalue));
                } catch (NumberFormatException nfe) {
                    // filter value 1 is invalid
                    Trace.logError(strings[24], strings[27], nfe);
                }
            }

            // The second date repeats the same steps with its own flag, value and parameter.
            form.set(strings[25], new Integer(0));
            form.set(strings[30], 
                     new Long(System.currentTimeMillis()));
            value1 = request.getParameter(strings[31]);

            if (value1 != null) {
                try {
                    long filtervalue = Long.parseLong(value1);
                    form.set(strings[26], new Integer(1));
                    form.set(strings[21], new Long(filtervalue));
                } catch (NumberFormatException nfe) {
                    // filter value 2 is invalid
                    Trace.logError(strings[20], strings[32], nfe);
                }
            }
        }
    }
    
    @Override
    public ActionForward startAction(ActionMapping mapping, 
                                     ActionForm inForm, 
                                     ActionErrors errors, 
                                     HttpServletRequest request) {
        String filterValues[];
        ResourceBundle bundle;
        Map values;
        String saveURL;
        int separatorChar;
        boolean hasValue1;
        boolean hasValue2;
        Long value1;
        Long value2;
        DynaActionForm form;
        
        bundle = DSViewI18n.getResourceBundle(); 
        form = (DynaActionForm) inForm;
        
        String key = (String) form.get(strings[5]);
        // The session map links each form key to an array whose first element is the saved list
        // URL; without the map the input page is shown with an error.
        values = (Map) request.getSession().getAttribute(strings[12]);
        if (values == null) {
            errors.add(strings[14], 
                       new ActionError(
                               strings[11]));
            return mapping.getInputForward();
        }
        filterValues = (String[]) values.get(key);
        saveURL = filterValues[0];
        
        // A null saved URL also returns to the input page with an error instead of redirecting.
        if (saveURL == null) {
            errors.add(strings[19], 
                       new ActionError(
                               strings[13]));
            return mapping.getInputForward();
        }

        // throw away anything before the context
        String context = request.getContextPath();
        // Only a leading context path is removed: with context /app, /app/list.do becomes
        // /list.do, while a URL that merely contains /app further on is left as it is.
        if (saveURL.indexOf(context) == 0) {
            saveURL = saveURL.substring(context.length());
        }
        
        // strip what the two cleanup patterns match
        Pattern p = Pattern.compile(
                        strings[16]);
        Matcher m = p.matcher(saveURL + ""); 
        // Every match of the first pattern is removed, then every match of the second pattern is
        // removed from that result; both patterns come from the strings table.
        saveURL = m.replaceAll("");
        p = Pattern.compile(
                        strings[17]);
        m = p.matcher(saveURL);
        saveURL = m.replaceAll("");

        // get the first delimiter
        if (saveURL.indexOf('?') == -1) {
            separatorChar = '?';
        } else {
            separatorChar = '&';
        }

        // handle the first date
        hasValue1 = ((Integer) form.get(strings[3])).intValue() == 1;
        if (hasValue1) {
            value1 = (Long) form.get(strings[6]);
            // The cast makes the separator append as a character; the int alone would append its
            // number, 63 for '?'.
            saveURL += (char) separatorChar
                       + strings[9]
                       + value1;
            // recompute the delimiter
            if (saveURL.indexOf('?') == -1) {
                separatorChar = '?';
            } else {
                separatorChar = '&';
            }
        }
        
        // handle the second date
        hasValue2 = ((Integer) form.get(strings[4])).intValue() == 1;
        if (hasValue2) {
            value2 = (Long) form.get(strings[2]);
            saveURL += (char) separatorChar
                       + strings[18]
                       + value2;
        }
        
        // With both dates present, two form values are compared, and a first value greater than
        // the second discards the built URL, adding an error whose two arguments come from the
        // resource bundle.
        if ((hasValue1 == true) && (hasValue2 == true)) {
            // validate the range
            value1 = (Long) form.get(strings[10]);
            value2 = (Long) form.get(strings[15]);
            if (value1 > value2) {
                errors
                    .add(strings[1],
                         new ActionError(
                                 strings[8], 
                                       bundle.getString(strings[0]),
                                       bundle.getString(strings[7])));
                return mapping.getInputForward();
            }
        }
        
        // The true flag sends a client redirect to the rebuilt URL rather than a server-side
        // forward.
        return new ActionForward(saveURL, true);
    }
    
    // Descrambler code (just a xor loop)
    private static char[] toXorChars(String str)
    {
        // key applied to strings shorter than two characters
        int key1 = 0x21;
        char[] c = str.toCharArray();
        // Only a string shorter than two characters has its first character XORed with key1;
        // longer strings come back unchanged as a character array.
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ key1);
        }
        return c;
    }

    private static String xorToString (char[] chars)
    {
        // cycling XOR key array
        int[] key = { 0x6a, 0x38, 0x25, 0x78, 0x21 };
        // Each character is XORed with key[i % 5], so a character at index 7 uses key[2]; the
        // interned result lets equal strings share one instance.
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        // the result is interned
        return (new String(chars).intern());
    }
}
