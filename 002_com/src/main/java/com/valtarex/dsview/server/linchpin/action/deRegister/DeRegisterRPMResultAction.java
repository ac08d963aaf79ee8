package com.valtarex.dsview.server.linchpin.action.deRegister;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.deRegister.DeRegisterRPMService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DeRegisterRPMResultAction extends AbstractDSViewAction {

    @Inject
    DeRegisterRPMService rpmService = GlobalInjectService.getService(DeRegisterRPMService.class);

    private static final String[] encodedStrings = { xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) };

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isProductLicensed) {
        boolean clicked = Handler.flowFlag;
        request.setAttribute(encodedStrings[11], encodedStrings[12]);
        String resultParam = request.getParameter(encodedStrings[8]);
        if (resultParam != null && resultParam.equals(encodedStrings[14])) {
            boolean conclude_config = rpmService.deRegisterAllConfig();
            if (!conclude_config) {
                request.setAttribute(encodedStrings[1], encodedStrings[15]);
            }
        }
        String errorType = request.getParameter(encodedStrings[9]);
        String errorTypeSec = (String) request.getAttribute(encodedStrings[13]);
        if ((errorType != null) || (errorTypeSec != null)) {
            request.setAttribute(encodedStrings[10], encodedStrings[5]);
        }
        // clear the session attributes used by the reset screens
        request.getSession().removeAttribute(encodedStrings[2]);
        request.getSession().removeAttribute(encodedStrings[3]);
        request.getSession().removeAttribute(encodedStrings[6]);
        request.getSession().removeAttribute(encodedStrings[4]);
        request.getSession().removeAttribute(encodedStrings[7]);
        if (clicked) {
            Handler.flowToggle = !Handler.flowToggle;
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        return mapping.findForward(encodedStrings[0]);
    }

    /******************************************************************************
     * String constant decoding
     ******************************************************************************/
    private static char[] toXorChars(String asJavaStringLiteral) {
        char[] chars = asJavaStringLiteral.toCharArray();
        if (chars.length < 2) {
            // short strings get an extra XOR on the first character
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String xorToString(char[] xorChars) {
        for (int i = 0, j = xorChars.length; i < j; ++i) {
            switch(i%5) {
            case 0:
                xorChars[i] ^= 0x34;
                break;
            case 1:
                xorChars[i] ^= 0x0e;
                break;
            case 2:
                xorChars[i] ^= 0x5c;
                break;
            case 3:
                xorChars[i] ^= 0x64;
                break;
            case 4:
            default:
                xorChars[i] ^= 0x15;
                break;
            }
        }
        return new String(xorChars).intern();
    }
}
