package com.valtarex.dsview.server.action;

import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * An Action Form Bean used to validate the request parameters (form submission
 * data) for saving current color scheme
 */
public class SaveColorSchemeActionForm extends ActionForm {
    private int scheme = 1;
    private static final String[] strings = { 
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    /**
     * Validate the form data submitted.
     * @param mapping The ActionMapping used to select this instance.
     * @param request The servlet request we are processing.
     * @return ActionErrors object containing errors or null if no errors.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        Trace.logInfo(strings[7], strings[4]);
        ActionErrors errors = new ActionErrors();

        if (scheme >= 1 && scheme <= 9) {
            Trace.logInfo(strings[5], strings[0] + scheme + strings[3]);
            return null;
        }

        Trace.logError(strings[1], strings[2] + scheme);
        errors.add(strings[8], new ActionError(strings[6]));

        return errors;
    }
        
    /**
     * reset - resets the fields to their initial values.
     * @param mapping     the mapping that was used
     * @param request     the servlet request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {

        scheme = 1;
    }

    /**
     * @return Returns the scheme.
     */
    public int getScheme() {
        return scheme;
    }

    /**
     * @param scheme The scheme to set.
     */
    public void setScheme(int scheme) {
        this.scheme = scheme;
    }
    
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        char[] xorstr = c;
        if ( c.length < 2 )
        	xorstr[0] = (char)(c[0] ^ 28);
        return xorstr;
    }
    
    private static String xorToString(char[] xorstr) {
        for ( int i = 0, len = xorstr.length ; i < len ; i++ )
        	xorstr[i] = (char)(xorstr[i] ^ (i % 5 == 0 ? 73 : i % 5 == 1 ? 56 : i % 5 == 2 ? 11 : i % 5 == 3 ? 48 : 28));
        return new String(xorstr).intern();
    }
}
