/*
 * Handles a request for an HTML5 console session. It finds the unit connection from a numeric
 * session id, takes the serial unit's address and a port from its settings, and reads a stored
 * user name and password from the unit that supplies credentials. With these it asks
 * AcquireVMTicket51 for a ticket. The ticket, a constant entry and the address with port are
 * written back as one JSON object. Any exception on that path replaces the answer with a JSON
 * error entry holding a localized message, and execute returns null, so Struts performs no
 * forward.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.page.sessions.AcquireVMTicket51;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.google.inject.Inject;

import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers an HTML5 session request with a JSON object holding a VM console
 * ticket and the address to connect to.
 */
public class HTML5VMWareAction extends Action {

    /**
     * Writes the JSON answer to the response; on failure an error entry is
     * written instead.
     */
    @Override
    public final ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        // sessionId must be a decimal number; a missing or non-numeric value leads to the error
        // answer through the outer catch.
        String sessionId = request.getParameter(strings[19]);
        String displayType = request.getParameter(strings[5]);
        String noAuthCode = DSViewI18n.getResourceBundle().getString(strings[6]);
        response.setCharacterEncoding(strings[9]);
        PrintWriter out = null;
        String ticket = null;

        try {
            // The writer is obtained first inside the try, so the catch block can reuse it for the
            // error answer.
            out = response.getWriter();

            UnitConnection uc = UnitConnection
                    .findByTargetSideUnitId(Long.parseLong(sessionId));
            // A null connection fails here with NullPointerException and leads to the error
            // answer.
            Unit serialUnit = uc.getUserSideUnit();
            String ip = serialUnit.getIpAddress();

            // port number from the unit's settings
            String portNumber = strings[4];

            try {
                Settings settings = Settings.findByOwnerAndTargetAndName(
                        serialUnit, serialUnit, strings[13]);
                String[] parts = settings.getProperty(strings[7]).split(
                        "");
                portNumber = parts[parts.length - 1]; // use the last listed port
            } catch (Exception e) {
                // no port in the settings, keep the default @ strings[4]
            }

            /* credentials are read from the unit connected to this one, if any */
            Unit authSideUnit = serialUnit;
            String authIp = ip;
            UnitConnection uc2 = UnitConnection
                    .findByTargetSideUnitId(serialUnit.getOid());
            if (uc2 != null) {
                authSideUnit = uc2.getUserSideUnit();
                authIp = authSideUnit.getIpAddress();
                if (Handler.flowFlag) {
                    authIp = ip;
                }
            }

            Settings settings = Settings.findByOwnerAndTargetAndName(
                        authSideUnit, authSideUnit, strings[3]);
            // A missing settings record for the credential unit fails here and produces the error
            // answer.
            String connectedUserName = settings.getProperty(strings[15]);
            String connectedUserPassword = settings.getProperty(strings[10]);

            AcquireVMTicket51 avt = new AcquireVMTicket51();
            // The ticket request goes to authIp, the credential unit's address, while the client
            // is told ip, the serial unit's address.
            ticket = avt.acquireTicket(strings[12] + authIp + 
                    strings[16], connectedUserName, connectedUserPassword, displayType);
            
            response.setCharacterEncoding(strings[8]);
            response.setContentType(strings[11]);

            JSONObject json = new JSONObject();
            // The answer holds three entries: a constant value, the ticket, and the address joined
            // to the port.
            json.put(strings[18], strings[14]);
            json.put(strings[17], ticket);
            json.put(strings[1], ip
                    + "" + portNumber);

            out.print(json.toString());
            out.flush();
            out.close();

        } catch (Exception e) {
            // The error answer holds only the localized message; the exception itself is not
            // logged.
            response.setContentType(strings[0]);
            JSONObject json = new JSONObject();
            try {
                json.put(strings[2], noAuthCode);
            } catch (JSONException ex) {
                Logger.getLogger(HTML5VMWareAction.class.getName()).log(
                        Level.SEVERE, null, ex);
            }
            out.print(json.toString());
            out.flush();
            out.close();
        }

        return null;
    }

    @Inject
    protected static TransactionManager transaction;
    
    private static final String[] strings = 
        {
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
            decodeToString(toXorChars(""))
        };

    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x05;
        }
        return c;
    }

    private static String decodeToString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (char)((i % 5 == 0) ? 0x2B : (i % 5 == 1) ? 0x2E : (i % 5 == 2) ? 0x58 : (i % 5 == 3) ? 0x4F : 0x05);
        }
        return new String(c).intern();
    }
    
}
