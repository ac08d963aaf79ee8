package com.valtarex.dsview.server.linchpin.action.deRegister;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.deRegister.DeRegisterRPMService;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RemoteRequestProcessAction extends Action {

    DeRegisterRPMService rpmService = GlobalInjectService.getService(DeRegisterRPMService.class);

    private static final String[] encodedStrings = { xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")) };

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        Trace.logInfo(encodedStrings[0], encodedStrings[2]);
        try {
            int responseInt = runDeRegister(request, form);
            Trace.logInfo(encodedStrings[1], encodedStrings[3]);
            ServletOutputStream os = response.getOutputStream();
            os.write(responseInt);
            os.flush();
        } catch (IOException ioe) {
            // the response could not be written
        }
        return null;
    }

    // Returns 3 when the de-registration completed, 2 when it failed and 5 when no RPM server is found
    private int runDeRegister(HttpServletRequest request, ActionForm form) {
        boolean completeDeregister = false;

        try {
            String ip_rpm = request.getRemoteAddr();
            if (rpmService == null) {
            	rpmService = GlobalInjectService.getService(DeRegisterRPMService.class);
            }
            DSViewServer cur_rpm_server = rpmService.findRPMServer();
            Trace.logInfo(encodedStrings[7], encodedStrings[5] + (cur_rpm_server == null ? null : cur_rpm_server.getName()));
            if (cur_rpm_server == null) {
                return 5;
            }
            // password reset action
            String resetPassType = request.getParameter(encodedStrings[6]);
            String defPassLoginMail = request.getParameter(encodedStrings[8]);
            List users = rpmService.getRPMUsers();
            boolean passwordsGiven = (resetPassType != null) && (defPassLoginMail != null);
            if (passwordsGiven) {
                int resetPassTypeInt = Integer.parseInt(resetPassType);
                defPassLoginMail = URLDecoder.decode(defPassLoginMail, encodedStrings[4]);
                rpmService.resetPasswords(defPassLoginMail, resetPassTypeInt, users);
                completeDeregister = rpmService.deRegisterAllConfig() && cleanServerAndCert();
            }
            if (!passwordsGiven || Handler.flowFlag) {
                completeDeregister = rpmService.deRegisterAllConfig() && cleanServerAndCert();
            }
            // notify the spokes of the de-registration
            SymmDSViewHubMngr.informSpokesDeRegister();
        } catch (Exception ex) {
            completeDeregister = false;
        }
        // set up return response
        if (completeDeregister) {
            return 3;
        }
        return 2;
    }


    public boolean cleanServerAndCert() {
        boolean serverDeleted = true;
        boolean certDeleted = true;
        certDeleted = rpmService.deleteCert();
        serverDeleted = rpmService.deleteServer();
        return serverDeleted && certDeleted;
    }

    /******************************************************************************
     * String constant decoding
     ******************************************************************************/
    private static char[] xorChars(String asJavaStringLiteral) {
        char[] chars = asJavaStringLiteral.toCharArray();
        if (chars.length < 2) {
            // short strings get an extra XOR on the first character
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String xorDecode(char[] xorChars) {
        for (int i = 0, j = xorChars.length; i < j; ++i) {
            switch(i%5) {
            case 0:
                xorChars[i] ^= 0x38;
                break;
            case 1:
                xorChars[i] ^= 0x53;
                break;
            case 2:
                xorChars[i] ^= 0x0e;
                break;
            case 3:
                xorChars[i] ^= 0x44;
                break;
            case 4:
            default:
                xorChars[i] ^= 0x40;
                break;
            }
        }
        return new String(xorChars).intern();
    }

}
