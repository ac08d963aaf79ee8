/*
 * Sends an acknowledgement for a list of audit log entries to every event-server settings record
 * whose properties match two fixed key/value pairs. For each match, PushEventLogServiceHelper
 * builds a request from the properties, PushReportsThread pushes the acknowledgement, and the
 * reply is checked and retried until it reports success. The outcome of each try is written to the
 * trace log.
 */
package com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.service.PushEventLogServiceHelper;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

public class PushAcknowledgeThread extends AbstractDCPWerviceServiceUser implements Runnable {

    /**
     * The same list is sent to every matching record; the constructor keeps the caller's
     * reference.
     */
    private List<AuditLogEntry> auditEventLogEntriesTemp = null;

    public PushAcknowledgeThread(List<AuditLogEntry> entriesTemp) {
        this.auditEventLogEntriesTemp = entriesTemp;
    }

    @Override
    public void run() {
        try {
            // Appending "" turns the constant into the String name that the lookup expects.
            List<Settings> details = Settings.findAllByName(WebServiceNotificationListAction.EVENT_SERVER + "");
            for (int i = 0; i < details.size(); i++) {
                Settings settings = details.get(i);
                Properties dcpProperties = settings.getProperties();
                // The constant goes first, so a missing property (null) fails the match instead of
                // throwing.
                if (texts[7].equals(dcpProperties.getProperty(texts[1]))  && texts[0].equals(dcpProperties.getProperty(texts[5]))) {
                    PushEventLogServiceHelper helper = new PushEventLogServiceHelper();
                    SetDCPEventSettingsRequestType dest = helper.getDCPStReqType(dcpProperties);
                    PushReportsThread pushThread = new PushReportsThread(dest);
                    String status = pushThread.pushAcknowledgeEventLog(auditEventLogEntriesTemp);
                    // Up to three attempts; stop as soon as the acknowledge succeeds
                    for (int j = 0; j < 3; j++) {
                        // A reply containing texts[3] counts as success.
                        if (status.contains(texts[3])) {
                            Trace.logInfo(texts[6], texts[8] + dest.getHostname() + " " + status);
                            break;
                        } else {
                            Trace.logInfo(texts[2],texts[4]+ dest.getHostname() + " " + status);
                        }
                        // The first push happens before the loop, so a record that never succeeds
                        // is pushed at most four times.
                        status = pushThread.pushAcknowledgeEventLog(auditEventLogEntriesTemp);
                    }
                }
            }
        } catch (SQLException e) {
            Trace.logError(texts[9], "", e);
        }
    }

    /**
     * Index use in run: 0, 1, 5 and 7 match the properties, 3 marks success, 2, 4, 6 and 8 build
     * log text, and 9 is the error message.
     */
    private static final String[] texts = {

    //   0            1
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    //   2            3
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    //   4            5
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    //   6            7
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
    //   8             9
    decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };

    private static char[] toXorChars(final String str) {
        final char[] newChars = str.toCharArray();
        // Only arrays shorter than two characters get this extra XOR.
        if (newChars.length < 2) {
            newChars[0] ^= 27;
        }
        return newChars;
    }

    // XOR each character with a key cycling over five values
    private static String decodeStrings(final char[] cArr) {
        final int length = cArr.length;
        for (int i = 0; i < length; i += 1) {
            // The key depends on i % 5; for example, i = 6 gives 6 % 5 = 1, so the key is 41.
            cArr[i] = (char)(cArr[i] ^ (i % 5 == 0 ? 93 : (i % 5 == 1 ? 41 : (i % 5 == 2 ? 94 : (i % 5 == 3 ? 20 : 27)))));
        }
        // The array is changed in place, and the result is interned so equal strings share one
        // instance.
        return new String(cArr).intern();
    }

}
