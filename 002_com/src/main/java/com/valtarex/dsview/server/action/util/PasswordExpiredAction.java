/*
 * Handles the form shown to a user whose password has expired by saving the submitted new password
 * and then completing the login. A request whose method matches strings[0] only redisplays the
 * form; any other request is validated first, and only a clean form changes the password. The
 * password is set on the thread user's internal authentication entry and saved before the session
 * attribute named by strings[3] is removed and LoginHelper finishes the login. Because of that
 * order, a failed save leaves the attribute in place and returns the user to the form with an
 * error.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class PasswordExpiredAction extends Action {
    
    /**
     * Eleven texts filled by the static block; execute uses them by index for the method name,
     * form field, session attribute and error keys.
     */
    private static final String strings[];

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        ActionForward forward = null;

        if (request.getMethod().equals(strings[0])) {
            return mapping.getInputForward();
        }

        ActionErrors errors = new ActionErrors();
        
        // Validate the submitted form
        errors.add(form.validate(mapping, request));
        
        if (errors.size() == 0) {
            DynaActionForm dform = (DynaActionForm) form;
            
            try {
                String password = (String) dform.get(strings[10]);
                User user = User.getThreadUser();
                IntAuthenticationEntry entry = user.getIntAuthenticationEntry();
                entry.setPassword(password);
                entry.save();
                // getSession(true) creates a session when none exists, so removeAttribute always
                // has a session to act on.
                HttpSession session = request.getSession(true);
                
                session.removeAttribute(strings[3]);
                
                // The login's successful, so set up the application for the
                // user
                LoginHelper.completeLogin(request, response, user);
                // A null forward leaves the response to completeLogin, so Struts forwards nowhere.
                forward = null;
            } 
            catch (IOException e) {
                // I/O and SQL failures are each logged with their own strings entries and reported
                // with their own error keys; either one sends the user back to the form.
                Trace.logError(strings[9], strings[1], e);
                errors.add(strings[8], new ActionError(strings[5]));
            }
            catch (SQLException e) {
                Trace.logError(strings[6], strings[4], e);
                errors.add(strings[7], new ActionError(strings[2]));
            }
        }
        
        // Report any errors we have discovered back to the original form
        if (errors.size() != 0) {
            saveErrors(request, errors);
            forward = mapping.getInputForward();
        }
        
        return forward;
    }
    
    public PasswordExpiredAction() {
        super();
    }
    static {
        String as[] = new String[11];
        as[0] = decryptString(stringToChars(""));
        as[1] = decryptString(stringToChars(""));
        as[2] = decryptString(stringToChars(""));
        as[3] = decryptString(stringToChars(""));
        as[4] = decryptString(stringToChars(""));
        as[5] = decryptString(stringToChars(""));
        as[6] = decryptString(stringToChars(""));
        as[7] = decryptString(stringToChars(""));
        as[8] = decryptString(stringToChars(""));
        as[9] = decryptString(stringToChars(""));
        as[10] = decryptString(stringToChars(""));
        strings = as;
    }
    
    private static char[] stringToChars(String s){
        char[] chars = s.toCharArray();
        // A one-character input has its character XORed with 53 before decryptString.
        if(chars.length < 2)
            chars[0] ^= 53;
        return chars;
    }
    
    /**
     * XORs each character in place with 7, 45, 60, 4 or 53 according to its position modulo 5 and
     * returns the interned string.
     */
    private static String decryptString(char[] c){
        for(int i = 0; i < c.length; ++i){
            int lookup = 0;
            switch(i % 5){
                case 0:
                    lookup = 7;
                    break;
                case 1:
                    lookup = 45;
                    break;
                case 2:
                    lookup = 60;
                    break;
                case 3:
                    lookup = 4;
                    break;
                default:
                    lookup = 53;
            }
            c[i] ^= lookup;
        }
        return new String(c).intern();
    }
}
