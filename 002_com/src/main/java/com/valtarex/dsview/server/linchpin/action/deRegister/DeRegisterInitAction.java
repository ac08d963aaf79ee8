package com.valtarex.dsview.server.linchpin.action.deRegister;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.deRegister.DeRegisterRPMService;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DeRegisterInitAction extends AbstractDSViewAction {

    private DeRegisterRPMService rpmService = GlobalInjectService.getService(DeRegisterRPMService.class);
    private static final String[] encodedStrings = { xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")) };

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isProductLicensed) {
        boolean clicked = Handler.flowFlag;
        request.setAttribute(encodedStrings[3], encodedStrings[12]);
        if (isProductLicensed) {
            Boolean deRegisterNecessary = rpmService.isDeRegisterNecessary();
            request.setAttribute(encodedStrings[7], deRegisterNecessary);
            if (!deRegisterNecessary) {
                Trace.logInfo(encodedStrings[13], encodedStrings[9]);
                request.setAttribute(encodedStrings[15], encodedStrings[10]);
            }
            if (deRegisterNecessary || clicked) {
                DSViewServer currentServer = DSViewServer.getThisServer();
                DSViewServer RPMServer = rpmService.findRPMServer();
                if (RPMServer == null) {
                    request.setAttribute(encodedStrings[14], encodedStrings[11]);
                }
                if (RPMServer != null || clicked) {
                    request.setAttribute(encodedStrings[8], encodedStrings[6]);
                    RPMServer.setPrimaryAddress(currentServer.getPrimaryAddress());
                    request.setAttribute(encodedStrings[5], RPMServer);
                    request.setAttribute(encodedStrings[2], encodedStrings[16]);
                }
            }
            // Check whether the temp schema and the mapping table exist
            Boolean tempSchemaExists = rpmService.isTempSchemaExists();
            request.setAttribute(encodedStrings[1], tempSchemaExists);
            Boolean mappingTableExists = rpmService.isMappingTableExists();
            request.setAttribute(encodedStrings[4], mappingTableExists);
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
            chars[0] ^= 0x07;
        }
        return chars;
    }

    private static String xorToString(char[] xorChars) {
        for (int i = 0, j = xorChars.length; i < j; ++i) {
            switch(i%5) {
            case 0:
                xorChars[i] ^= 0x74;
                break;
            case 1:
                xorChars[i] ^= 0x3e;
                break;
            case 2:
                xorChars[i] ^= 0x38;
                break;
            case 3:
                xorChars[i] ^= 0x64;
                break;
            case 4:
            default:
                xorChars[i] ^= 0x07;
                break;
            }
        }
        return new String(xorChars).intern();
    }
}
