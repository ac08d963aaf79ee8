/*
 * Serves the apply-rights step: init puts a list of the integers 0 to 12 on the request and asks
 * UsersAndUnits.returnApplyRights whether rights apply for three request parameters. A true result
 * sets one attribute to true, and a false result sets a different attribute to false. startAction
 * only logs and returns no forward. Keys and texts come from a strings table decoded at class load
 * with a five-step XOR mask cycle.
 */
package com.valtarex.dsview.server.action.users.rights;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.xmlhttp.rights.UsersAndUnits;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SuppressWarnings("rawtypes")
public class ApplyAccessRightsAction extends AbstractDSViewAction
{
    @Override
    public void init(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean session)
    {
        // Thirteen consecutive values, 0 through 12, are offered to the page under the strings[6]
        // attribute.
        List<Integer> count = new ArrayList<Integer>();
        count.add(0);
        count.add(1);
        count.add(2);
        count.add(3);
        count.add(4);
        count.add(5);
        count.add(6);
        count.add(7);
        count.add(8);
        count.add(9);
        count.add(10);
        count.add(11);
        count.add(12);
        request.setAttribute(strings[6], count);

        // Missing parameters default to an empty string, so returnApplyRights never receives null
        // from here.
        String xre = ActionUtils.getParameter(request, strings[7], "");
        String authServerType = ActionUtils.getParameter(request, strings[2], "");
        String oid = ActionUtils.getParameter(request, strings[5], "");

        if (UsersAndUnits.returnApplyRights(xre, authServerType, oid))
        {
            request.setAttribute(strings[4], true);
        }
        else
        {
            // The failure case uses a different attribute key than the success case, so the page
            // must check both keys.
            request.setAttribute(strings[3], false);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(strings[0], strings[1]);
        return null;
    }
    private static final String[] strings = { xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")) };
    
    /**
     * For a one-character input, Java saves the old value of chars[0] before the inner assignment
     * stores 26, so the character becomes its old value XOR 26.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= chars[0] = (char) 26;
        }
        return chars;
    }
    
    /**
     * The masks cycle through 95, 43, 16, 53 and 26 by index mod 5, and each result is interned.
     */
    private static String xorToString(char[] chars) {
        int mask;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                mask = 95;
                break;
            case 1:
                mask = 43;
                break;
            case 2:
                mask = 16;
                break;
            case 3:
                mask = 53;
                break;
            default:
                mask = 26;
                break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
