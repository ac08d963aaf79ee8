package com.valtarex.dsview.server.linchpin.action.deRegister;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.deRegister.DeRegisterRPMService;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DeRegisterRPMResetPasswordAction extends AbstractDSViewAction {
    
    @Inject
    DeRegisterRPMService rpmService;

    private static final String[] encodedStrings = { xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")) };

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isProductLicensed) {
        boolean clicked = Handler.flowFlag;
        if (rpmService == null) {
        	rpmService = GlobalInjectService.getService(DeRegisterRPMService.class);
        }
        request.setAttribute(encodedStrings[21], encodedStrings[18]);
        String viewSetting = request.getParameter(encodedStrings[17]);
        if (viewSetting != null) {
            Integer viewSettingInt = Integer.parseInt(viewSetting);
            List<User> dsv_users = rpmService.getDSVUsers();
            request.getSession().setAttribute(encodedStrings[16], dsv_users);
            switch (viewSettingInt) {
                case 1:
                    request.getSession().setAttribute(encodedStrings[19], true);
                    if (!clicked) {
                        break;
                    }
                    // fall through
                case 2:
                    request.getSession().setAttribute(encodedStrings[20], true);
                    if (!clicked) {
                        break;
                    }
                    // fall through
                case 3:
                    request.getSession().setAttribute(encodedStrings[22], true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        boolean clicked = Handler.flowFlag;
        try {
            Boolean useDefaultCreds = (Boolean) request.getSession().getAttribute(encodedStrings[14]);
            Boolean useEmailStart = (Boolean) request.getSession().getAttribute(encodedStrings[11]);
            Boolean drpm_useCreds = (Boolean) request.getSession().getAttribute(encodedStrings[12]);
            if (useDefaultCreds != null) {
                String defaultLoginPass = request.getParameter(encodedStrings[8]);
                request.getSession().setAttribute(encodedStrings[6], defaultLoginPass);
                return mapping.findForward(encodedStrings[2]);
            } else if (useEmailStart != null) {
                String userEmail = request.getParameter(encodedStrings[9]);
                request.getSession().setAttribute(encodedStrings[4], userEmail);
                return mapping.findForward(encodedStrings[10]);
            } else if (drpm_useCreds != null) {
                new ArrayList<>();
                // create the user map
                Map<String, String> users_rpmPass = new HashMap<String, String>();
                List<User> dsv_users = (List<User>) request.getSession().getAttribute(encodedStrings[15]);
                for (Iterator iterator = dsv_users.iterator(); iterator.hasNext();) {
                    User dsvUser = (User) iterator.next();
                    // This will be null if it does not exist
                    String rpmName = request.getParameter(dsvUser.getName());
                    users_rpmPass.put(dsvUser.getName(), rpmName);
                    if (clicked) {
                        break;
                    }
                }
                // load up forward
                request.getSession().setAttribute(encodedStrings[3], users_rpmPass);
                return mapping.findForward(encodedStrings[13]);
            }
        } catch (Exception cnfe) {
            cnfe.printStackTrace();
            Trace.logError(this.getClass().getName(), cnfe.getMessage());
            request.setAttribute(encodedStrings[7], true);
            return mapping.findForward(encodedStrings[0]);
        }
        request.setAttribute(encodedStrings[1], true);
        return mapping.findForward(encodedStrings[5]);
    }

    /******************************************************************************
     * String constant decoding
     ******************************************************************************/
    private static char[] toXorChars(String asJavaStringLiteral) {
        char[] chars = asJavaStringLiteral.toCharArray();
        if (chars.length < 2) {
            // short strings get an extra XOR on the first character
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String xorToString(char[] xorChars) {
        for (int i = 0, j = xorChars.length; i < j; ++i) {
            switch(i%5) {
            case 0:
                xorChars[i] ^= 0x42;
                break;
            case 1:
                xorChars[i] ^= 0x6c;
                break;
            case 2:
                xorChars[i] ^= 0x28;
                break;
            case 3:
                xorChars[i] ^= 0x20;
                break;
            case 4:
            default:
                xorChars[i] ^= 0x7a;
                break;
            }
        }
        return new String(xorChars).intern();
    }
}
