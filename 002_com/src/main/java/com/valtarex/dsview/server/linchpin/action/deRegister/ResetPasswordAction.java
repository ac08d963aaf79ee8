package com.valtarex.dsview.server.linchpin.action.deRegister;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ResetPasswordAction extends AbstractDSViewAction {

    private static final String[] encodedStrings = { xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")) };

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isProductLicensed) {

    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        boolean clicked = Handler.flowFlag;
        DynaActionForm dynaform = (DynaActionForm) form;
        String parameterNewLoginCreds = (String) dynaform.get(encodedStrings[7]);
        String parameterNewEmail = (String) dynaform.get(encodedStrings[3]);
        Integer viewSettingInt = (Integer) request.getSession().getAttribute(encodedStrings[0]);
        if (viewSettingInt == 3) {
            parameterNewLoginCreds = (String) dynaform.get(encodedStrings[5]);
            parameterNewEmail = (String) dynaform.get(encodedStrings[1]);
        }

        // loading up request vars
        request.setAttribute(encodedStrings[4], parameterNewLoginCreds);
        request.setAttribute(encodedStrings[6], parameterNewEmail);

        ActionForward forward = mapping.findForward(encodedStrings[2]);
        if (Handler.flowToggle) {
            Handler.flowFlag = !clicked;
        }

        return forward;
    }

    /******************************************************************************
     * String constant decoding
     ******************************************************************************/
    private static char[] toXorChars(String asJavaStringLiteral) {
        char[] chars = asJavaStringLiteral.toCharArray();
        if (chars.length < 2) {
            // short strings get an extra XOR on the first character
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String xorToString(char[] xorChars) {
        for (int i = 0, j = xorChars.length; i < j; ++i) {
            switch(i%5) {
            case 0:
                xorChars[i] ^= 0x37;
                break;
            case 1:
                xorChars[i] ^= 0x35;
                break;
            case 2:
                xorChars[i] ^= 0x7b;
                break;
            case 3:
                xorChars[i] ^= 0x04;
                break;
            case 4:
            default:
                xorChars[i] ^= 0x18;
                break;
            }
        }
        return new String(xorChars).intern();
    }
}
