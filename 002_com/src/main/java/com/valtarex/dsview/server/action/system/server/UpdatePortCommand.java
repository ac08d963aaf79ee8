/*
 * Handles a request to change the server's HTTPS port. For requests whose URI ends in a particular
 * suffix, it first refuses while the database sync service is running. It then compares the port
 * requested in the settings with the deployed port and stops early if they match. Otherwise it
 * rejects a port already in use, stores the new port, sends a system message, writes an audit
 * entry and redeploys. Failures before the port is stored are reported as ActionErrors plus
 * ExceptionRequestFailed; failures after that point are only logged.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.server.action.InterfaceActionCommand;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.SysMsgHndlr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UpdatePortCommand implements InterfaceActionCommand {

    public UpdatePortCommand() {
    }

    @Override
    public void execCommand(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            ActionErrors errors,
            Settings settings)
            throws ExceptionRequestFailed {
        HttpsConfiguration httpsConfig = HttpsConfiguration.instance();

        // Only URIs with this suffix get the sync-service check. Each branch sets a boolean
        // request attribute, and true is set only on the refusing path, just before the error is
        // thrown.
        if (request.getRequestURI().endsWith(encodedStrings[6])) {
            // Check whether dBSync is running.
            if (httpsConfig.isDBSyncSvcRunning()) {
                request.setAttribute(encodedStrings[2], true);
                errors.add(encodedStrings[17], new ActionError(encodedStrings[13]));
                throw new ExceptionRequestFailed(encodedStrings[15]);
            }
            request.setAttribute(encodedStrings[18], false);
        } else {
            request.setAttribute(encodedStrings[19], false);
        }

        // Integer.valueOf throws NumberFormatException when the property is absent or not numeric,
        // so a bad setting fails before any state changes.
        Integer requestedPort = Integer.valueOf(settings.getProperty(encodedStrings[7]));
        int configPort = httpsConfig.getDeployedPort();
        Trace.logInfo(encodedStrings[11],
                encodedStrings[12] + requestedPort + encodedStrings[8] + configPort);
        // requestedPort is unboxed for this comparison, so values are compared rather than
        // references; an unchanged port skips the audit entry and the redeploy.
        if (requestedPort == configPort) {
            return;
        }

        // This runs only after the no-change return, so the deployed port itself is never tested
        // as busy.
        if (Utils.isPortInUse(requestedPort)) {
            errors.add(encodedStrings[4], new ActionError(encodedStrings[14]));
            throw new ExceptionRequestFailed(
                    encodedStrings[16] + requestedPort + encodedStrings[20]);
        }

        // The port is stored before the message, audit and redeploy steps, and nothing below
        // undoes it if one of them fails.
        httpsConfig.setConfiguredPort(requestedPort);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(encodedStrings[3], requestedPort);
        try {
            // A send failure is logged and swallowed; the audit entry and the redeploy still run.
            SysMsgHndlr.sendMessage(1, map);
        } catch (ExceptionRequestFailed ex) {
            Trace.logError(encodedStrings[0], encodedStrings[1], ex);
        }

        AuditLogService.log(
                AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE,
                User.getThreadUser().getName(),
                new String[]{encodedStrings[9]});

        // A false result is only logged, so the method still returns normally and the caller
        // treats the update as successful.
        if (!httpsConfig.redeploy()) {
            Trace.logError(encodedStrings[5], encodedStrings[10]);
        }
    }

    // First step of the string decoding: single characters get an extra XOR
    private static char[] toXorChars(String s) {
        // A one-character string is XORed with 0x56 here and again with the position-0 key in
        // decodeString, so a single char c becomes c ^ 0x56 ^ 105.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions
    private static String decodeString(char[] chars) {
        // The key cycles by i % 5 through 105, 109, 58, 10, 86; for example, index 7 gives 7 % 5 =
        // 2 and key 58.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded values share one String instance.
        return new String(chars).intern();
    }

    /**
     * Each entry is decoded once, at class initialization, and the code above refers to entries
     * only by index, so the order of the entries must be kept.
     */
    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};
}
