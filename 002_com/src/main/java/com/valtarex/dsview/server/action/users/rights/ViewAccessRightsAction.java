/*
 * Prepares a Struts page that shows access rights. init publishes the right codes 0 to 12 as a
 * request attribute. completeAction looks up the rights for the user id, name and admin request
 * parameters through UsersAndUnits, then copies two entries of the returned map into request
 * attributes. startAction changes nothing: it logs and returns to the input forward. Every
 * attribute key, parameter name, map key and log text is an entry of the texts table, which is
 * built once when the class loads.
 */
package com.valtarex.dsview.server.action.users.rights;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.xmlhttp.rights.UsersAndUnits;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewAccessRightsAction extends AbstractDSViewAction
{
    /**
     * Keys used by position in the methods below; the static block fills the array once at class
     * load and it is never written again.
     */
    private static final String[] texts;
    
    static 
    {
        String[] tmp = new String[10];
        
        tmp[0] = xorToString(toXorChars(""));
        tmp[1] = xorToString(toXorChars(""));
        tmp[2] = xorToString(toXorChars(""));
        tmp[3] = xorToString(toXorChars(""));
        tmp[4] = xorToString(toXorChars(""));
        tmp[5] = xorToString(toXorChars(""));
        tmp[6] = xorToString(toXorChars(""));
        tmp[7] = xorToString(toXorChars(""));
        tmp[8] = xorToString(toXorChars(""));
        tmp[9] = xorToString(toXorChars(""));
        
        texts = tmp;
    }
    
    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isValidated)
    {
        // Thirteen consecutive codes, 0 through 12, in ascending order; the page reads this list
        // from the attribute set below.
        List<Integer> rightList = new ArrayList<Integer>();

        rightList.add(Integer.valueOf(0));
        rightList.add(Integer.valueOf(1));
        rightList.add(Integer.valueOf(2));
        rightList.add(Integer.valueOf(3));
        rightList.add(Integer.valueOf(4));
        rightList.add(Integer.valueOf(5));
        rightList.add(Integer.valueOf(6));
        rightList.add(Integer.valueOf(7));
        rightList.add(Integer.valueOf(8));
        rightList.add(Integer.valueOf(9));
        rightList.add(Integer.valueOf(10));
        rightList.add(Integer.valueOf(11));
        rightList.add(Integer.valueOf(12));

        request.setAttribute(texts[9], rightList);
    }
    
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        // A missing parameter becomes an empty string, so getRightsByIds always receives three
        // non-null strings.
        String sUserId = (String) ActionUtils.getParameter(request, texts[4], "");
        String sName = (String) ActionUtils.getParameter(request, texts[3], "");
        String sAdmin = (String) ActionUtils.getParameter(request, texts[5], "");

        Map rights = UsersAndUnits.getRightsByIds(sUserId, sName, sAdmin);
        // The map values are cast to String; a key absent from the map yields null, and that null
        // is stored as the attribute value.
        String viewRDPRights = (String) rights.get(texts[2]);
        String viewVNCRights = (String) rights.get(texts[7]);
        
        request.setAttribute(texts[6], viewRDPRights);
        request.setAttribute(texts[8], viewVNCRights);
    }
    
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        // No form data is processed here; the action only logs and sends the browser back to the
        // input page.
        Trace.logInfo(texts[0], texts[1]);
        return mapping.getInputForward();
    }
    
    /**
     * A one-character input is XORed once here before xorToString applies its own keys; longer
     * input is passed through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) {
            chs[0] = (char)(0x52 ^ chs[0]);
        }
        return chs;
    }

    private static String xorToString(char[] chs) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
        // takes the key of case 2. The result is interned, so equal keys share one String
        // instance.
        for (int i = 0, len = chs.length; i < len; i++) {
            char c = chs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x1f;
                    break;
                case 1:
                    key = 0x36;
                    break;
                case 2:
                    key = 0x46;
                    break;
                case 3:
                    key = 0x70;
                    break;
                default:
                    key = 0x52;
                    break;
            }
            chs[i] = (char) (c ^ key);
        }
        return new String(chs).intern();
    }
}
