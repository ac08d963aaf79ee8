package com.valtarex.dsview.server.action.radius;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.LoginHelper;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class RadiusPassCodeAction extends Action {
    // scrambled strings, decoded when the class is loaded
    private static final String strings[] = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))
    };
    
    /**
     * Dispatches the request on its HTTP method: one method shows the input
     * page, another is handed to <code>doAction</code>, any other goes to a
     * fixed forward.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The optional ActionForm bean for this request (if
     *            any)
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * @return the forward to continue with
     * @throws java.io.IOException
     *             if an input/output error occurs
     * @throws java.sql.SQLException
     *             if an error occurs
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response) 
                                 throws IOException, SQLException {
        Trace.logInfo(strings[3], strings[8]);
        
        HashMap map = LoginHelper.getCredentialsMap(request.getSession());

        if (request.getMethod().equals(strings[0])) {
            Trace.logInfo(strings[1], strings[5]);
            return mapping.getInputForward();
        }

        if (request.getMethod().equals(strings[4])) {
            Trace.logInfo(strings[2], strings[6]);
            return doAction(mapping, form, request, response, map);
        }
        
        return mapping.findForward(strings[7]);
    }

    /**
     * Handles the submitted pass code form: cancels the login, authenticates
     * the user with the entered pass code, or reports an unknown action.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm for this request
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * @param map
     *            The credentials map of the session
     * @return the forward to continue with
     * @throws java.io.IOException
     *             if an input/output error occurs
     */
    public ActionForward doAction(ActionMapping mapping, ActionForm form, 
                                  HttpServletRequest request, 
                                  HttpServletResponse response, HashMap map) 
                                  throws IOException, SQLException {
        Trace.logInfo(strings[23], strings[17]);
        
        String username = "";
        String domain = "";
        User user = (User) map.get(strings[27]);
        if (user != null) {
            username = user.getName();
            domain = user.getDomain().getName();
        }
        String password;
        Map attributes;
        Integer authResult;
        ActionErrors errors = new ActionErrors();
        String userAction = (String) ((DynaActionForm) form).get(strings[22]);

        if (userAction.equals(strings[30])) {
            Trace.logInfo(strings[31], strings[11]);
            LoginHelper.clearCredentialsMap(request.getSession());
            map.put(strings[33], null);
            request.setAttribute(strings[16], strings[37]);
            return mapping.findForward(strings[18]);
        } else if (userAction.equals(strings[15])) {
            Trace.logInfo(strings[32], strings[34]);
            errors.add(form.validate(mapping, request));
            String passCode;
            Trace.logInfo(strings[14], strings[24]);
            passCode = request.getParameter(strings[12]);
            map.put(strings[19], passCode);
            Trace.logInfo(strings[36], strings[35]);
            password = (String) map.get(strings[28]);
            
            attributes = new HashMap();
            attributes.put(strings[13], request.getRemoteAddr());
            LoginHelper.authenticateUser(username, password, domain, errors,
                                         request.getSession(), attributes);
            authResult = (Integer) map.get(strings[21]);
            if (authResult.intValue() == 100) {
                return mapping.findForward(strings[29]);
            }
            saveErrors(request, errors);
            return mapping.getInputForward();
        } else {
            Trace.logError(strings[26], strings[9] + userAction);
            LoginHelper.clearCredentialsMap(request.getSession());
            errors.add(strings[10], new ActionError(strings[25]));
            saveErrors(request, errors);
            return mapping.findForward(strings[20]);
        }
    }
    
    // Descrambler code (just a xor loop)
    private static char[] toChars(String str)
    {
        // key applied to strings shorter than two characters
        int key1 = 0x3F;
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ key1);
        }
        return c;
    }

    private static String decode (char[] strChars)
    {
        // cycling key array
        int[] key = { 0x16, 0x12, 0x28, 0x6c, 0x3f };
        for (int i = 0, l = strChars.length; i < l; ++i) {
            strChars[i] = (char)(strChars[i] ^ key[i % 5]);
        }
        // the result is interned
        return (new String(strChars).intern());
    }
}
