/*
 * Removes access rights. It reads a user and an id list from request parameters, passes them to
 * UsersAndUnits.deleteRights, and picks the Struts forward from the message that call returns. It
 * extends the plain Struts Action, so it declares no RightsRule.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.xmlhttp.rights.UsersAndUnits;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Removes a right.
 */
public class DeleteAccessRightsAction extends Action
{
    private static final String[] deleteRightsStrings = { decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")) };
    
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // Both parameter names come from the string table; an absent parameter arrives as null and
        // is passed on unchanged.
        String user = request.getParameter(deleteRightsStrings[1]);
        String ids = request.getParameter(deleteRightsStrings[2]);
        String errorMessage = UsersAndUnits.deleteRights(user, ids);
        // Only a returned message equal to table entry 3 leads to the named forward; any other
        // message returns null, which tells Struts not to forward.
        if(errorMessage.equals(deleteRightsStrings[3]))
        {
            return mapping.findForward(deleteRightsStrings[0]);
        }
        else
        {
            return null;
        }
    }

    private static char[] toXorChars(String s)
    {
        char chars[];
        int len;
        chars = s.toCharArray();
        len = chars.length;
        if (len < 2) {
            // Input with fewer than two characters gets an extra XOR with 25 on its first
            // character before decoding.
            chars[0] = (char) (chars[0] ^ 25);
        }
        return chars;
    }
    
    /**
     * @param chars the char array to process
     * @return the String
     */
    private static String decodeXorString(char[] chars)
    {
        int index;
        char ch;
        int xor;
        // Keys cycle 6, 67, 93, 23, 25 by position modulo 5; position 4 falls to the default key
        // 25.
        for (index = 0, ch = 0; index < chars.length; index++) {            
            ch = chars[index];

            switch (index % 5) {
            case 0: xor = 6;
            break;
            case 1: xor = 67;
            break;
            case 2: xor = 93;
            break;
            case 3: xor = 23;
            break;
            default: xor = 25;
            }
            ch = (char) ((int) ch ^ xor);
            chars[index] = ch;
        }
        return new String(chars).intern();
    }
}
