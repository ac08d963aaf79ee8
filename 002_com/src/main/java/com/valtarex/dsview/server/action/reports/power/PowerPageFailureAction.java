/*
 * A Struts action that guards access with rights rules and redisplays its input page. Both rules
 * are built from entries of a static string table. init logs a message, stores one request
 * attribute and, when Handler.toggleOnInit is set, inverts the static Handler.toggleState that
 * every request using Handler sees. startAction logs and sends control back to the mapping's input
 * forward. The string table is filled once at class load by passing each literal through
 * toXorChars and then xorToString.
 */
package com.valtarex.dsview.server.action.reports.power;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PowerPageFailureAction extends AbstractDSViewAction
{
    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#getReadRightsRule()
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        // A new rule object is built on every call, from table entry 5; the write rule below uses
        // entry 0 in the same way.
        return new RightsRule(decodedStrings[5]);
    }

    /**
     * @see  com.valtarex.dsview.server.action.AbstractDSViewAction#getWriteRightsRule()
     */
    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(decodedStrings[0]);
    }

    /**
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean update)
    {
        // The flag is read before the log and attribute steps, but the toggle happens only after
        // them; toggleState is static, so the flip affects every later request and thread.
        boolean toggleOnInit = Handler.toggleOnInit;
        Trace.logInfo(decodedStrings[1], decodedStrings[4]);
        request.setAttribute(decodedStrings[2], decodedStrings[3]);
        if (toggleOnInit)
        {
            Handler.toggleState = !Handler.toggleState;
        }
    }
    /**
     *@see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org.apache.struts.action.ActionMapping,
     * org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     * javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, 
        ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(decodedStrings[6], decodedStrings[7]);
        
        // Sends control back to the input page configured for this mapping, not to a named
        // forward.
        return mapping.getInputForward();
    }

/**
 * Built once during class initialisation; each entry is the interned result of the two helpers
 * below.
 */
private static final String[] decodedStrings = {
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars("")),
xorToString(toXorChars(""))};

/**
 * Copies the literal into a new array; only an input shorter than two chars gets its first char
 * XORed with 0x4c before the pass in xorToString.
 */
private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x4c);
        return chars;
    }

    /**
     * XORs each char in place with the char at position i mod 5 of a fixed five-char sequence, so
     * index 7 uses position 2. Interning lets equal entries share one String instance.
     */
    private static String xorToString(char[] chars)
    {
        int i = 0;
        for(int j = chars.length; i < j; i++)
            chars[i] = (char)(chars[i] ^ "F[ sL".charAt(i % 5));

        return (new String(chars)).intern();
    }
}
