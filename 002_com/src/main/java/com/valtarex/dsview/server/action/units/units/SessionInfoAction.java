/*
 * Shows details of one unit session, chosen by an id held in the form. init looks the id up
 * through UnitSessionController and, when it is found, puts the Session and two flags in request
 * attributes. The flags say whether the owner and the mode display text are non-empty. An unknown
 * id adds a form error and marks the request in error without setting those attributes, and
 * startAction changes nothing.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.service.unitstatus.Session;
import com.valtarex.dsview.server.service.unitstatus.UnitSessionController;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Displays information about a single session.
 * 
 */
public class SessionInfoAction extends AbstractDSViewAction
{
    /**
     * Viewing and submitting are each tied to a RightsRule named by an entry of the string table.
     */
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(sessionInfoStrings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(sessionInfoStrings[11]);
    }

    @Override
    public void init(ActionMapping actionMapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean showDetails)
    {
        Trace.logInfo(sessionInfoStrings[4], sessionInfoStrings[6]);
        DynaActionForm dynaForm = (DynaActionForm) form;
        // The form property must hold a String, as the cast requires.
        String id = (String) dynaForm.get(sessionInfoStrings[7]);

        // getSession returns null for an id it does not know, and that case is handled below.
        Session session = UnitSessionController.getSession(id);
        if(session == null)
        {
            errors.add(sessionInfoStrings[8], new ActionError(sessionInfoStrings[1]));
            markInError(request);
            return;
        }

        // A null owner and an empty owner both give false; only a string of length one or more
        // gives true.
        boolean hasOwner = true;
        if(session.getOwner() == null || session.getOwner().length() == 0)
        {
            hasOwner = false;
        }

        boolean hasModeDisplay = true;
        // The mode display text follows the same null-or-empty rule as the owner.
        if(session.getModeDisplay() == null || session.getModeDisplay().length() == 0)
        {
            hasModeDisplay = false;
        }

        // The booleans are autoboxed into Boolean request attributes.
        request.setAttribute(sessionInfoStrings[2], hasOwner);
        request.setAttribute(sessionInfoStrings[9], hasModeDisplay);
        request.setAttribute(sessionInfoStrings[10], session);

        // A fixed table string is also set as an attribute on every successful lookup.
        request.setAttribute(sessionInfoStrings[3], sessionInfoStrings[5]);
    }

    @Override
    public ActionForward startAction(ActionMapping actionMapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request)
    {
        // No fields are written, so submitting only redisplays the input page.
        return actionMapping.getInputForward();
    }

    /**
     * String table built at class load; entries are used only by fixed index.
     */
    private static final String[] sessionInfoStrings = { xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")) };

    private static char[] toXorChars(String s)
    {
        char chars[];
        int len;
        chars = s.toCharArray();
        len = chars.length;
        if (len < 2) {
            // Input with fewer than two characters gets an extra XOR with 54 on its first
            // character.
            chars[0] = (char) (chars[0] ^ 54);
        }
        return chars;
    }

    /**
     * @param xorChars the char array to process
     * @return the String
     */
    private static String xorToString(char[] xorChars)
    {
        int index;
        char ch;
        int xorKey;
        // Keys cycle 90, 49, 85, 80, 54 by position modulo 5; position 3 gives 3 % 5 = 3 and key
        // 80, and the interned result becomes a table entry.
        for (index = 0, ch = 0; index < xorChars.length; index++) {            
            ch = xorChars[index];

            switch (index % 5) {
            case 0: xorKey = 90;
            break;
            case 1: xorKey = 49;
            break;
            case 2: xorKey = 85;
            break;
            case 3: xorKey = 80;
            break;
            default: xorKey = 54;
            }
            ch = (char) ((int) ch ^ xorKey);
            xorChars[index] = ch;
        }
        return new String(xorChars).intern();
    }
}
