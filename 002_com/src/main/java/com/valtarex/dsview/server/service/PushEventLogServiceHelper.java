/*
 * Starts one push thread for each stored event-server settings record that passes two property
 * checks. run loads every Settings record with the event-server name and keeps those whose
 * strings[3] property equals strings[1] and whose strings[0] property equals expectedType. Each
 * match is turned into a SetDCPEventSettingsRequestType by getDCPStReqType and handed to a
 * PushReportsThread on a new thread named after the host. An exception ends the scan and is
 * logged, but threads already started keep running. getDCPStReqType is static and only copies
 * properties, so it can also be called without an instance.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications.PushReportsThread;
import com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications.WebServiceNotificationListAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.webservices.events.schema.SetDCPEventSettingsRequestType;
import com.valtarex.lib.debug.Trace;

import java.util.List;
import java.util.Properties;

public class PushEventLogServiceHelper implements Runnable {
    /**
     * Filled once by the static initializer: indices 0 to 3 are used by run, index 4 by the
     * constructor, and indices 5 to 18 by getDCPStReqType as property keys.
     */
    private static final String[] strings;

    static {
        // Each of the 19 entries comes from a literal whose characters are XORed with a
        // position-based key and then interned.
        String values[] = new String[19];
        int key = 0;
        String s = "";
        char chars[] = s.toCharArray();
        int length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        char buffer[] = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            // The key is picked by pos % 5: 0 gives 88, 1 and 3 both give 86, 2 gives 55, and
            // anything else gives 89. For example, pos 10 gives 10 % 5 = 0 and uses key 88.
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 0 is the property key whose value run compares with expectedType.
        values[0] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 1 is the value that the strings[3] property must equal for a record to be pushed.
        values[1] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 2 is the first argument to Trace.logError when the scan fails.
        values[2] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 3 is the property key checked against strings[1].
        values[3] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 4 is copied into expectedType by the constructor.
        values[4] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 5 is the key for the account property.
        values[5] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 6 is the key for the password property.
        values[6] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 7 is the key for the categories property.
        values[7] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 8 is the key for the destination server type property.
        values[8] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 9 is the key for the API port property.
        values[9] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 10 is the key for the hostname property, which also names each push thread.
        values[10] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 11 is the key for the last sync date property.
        values[11] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 12 is the key for the trap interval property.
        values[12] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 13 is the key for the auth port property.
        values[13] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 14 is the key for the trap enabled property.
        values[14] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 15 is the key for the last sync status property.
        values[15] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 16 is the key for the API version property.
        values[16] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 17 is the key for the severities property.
        values[17] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= 'Y';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 88;
                break;

            case 1: // '\001'
                key = 86;
                break;

            case 2: // '\002'
                key = 55;
                break;

            case 3: // '\003'
                key = 86;
                break;

            default:
                key = 89;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Entry 18 is the key for the last successful sync date property; this completes the
        // table.
        values[18] = (new String(buffer)).intern();
        strings = values;
    }

    /**
     * Set once per instance and compared, not as a key, with each record's strings[0] property
     * value.
     */
    private String expectedType;

    public PushEventLogServiceHelper() {
        // Every instance expects the same type, because strings[4] is fixed when the class loads.
        expectedType = strings[4];
    }

    @Override
    public void run() {
        int controlState = Handler.controlState;
        try {
            // Appending "" turns the constant into its String form for the lookup by settings
            // name.
            List<Settings> settingsL = Settings
                    .findAllByName(WebServiceNotificationListAction.EVENT_SERVER
                            + "");
            // Records are checked in list order, and each match starts its thread before the next
            // record is read.
            for (int i = 0; i < settingsL.size(); i++) {
                Properties p = settingsL.get(i).getProperties();
                // The table entry and expectedType sit on the left of equals, so a record missing
                // either property gives false instead of throwing.
                if (strings[1].equals(p.getProperty(strings[3]))
                        && expectedType.equals(p.getProperty(strings[0]))) {
                    // The request object is built from the same Properties that passed the checks.
                    SetDCPEventSettingsRequestType dcpStReqType = getDCPStReqType(p);
                    // Each matching record gets its own thread. run does not wait for these
                    // threads, so it returns while pushes may still be in progress.
                    Thread t = new Thread(new PushReportsThread(dcpStReqType));
                    // A record without the hostname property gives a null name, which
                    // Thread.setName rejects with NullPointerException. That thread is then never
                    // started, and the catch below ends the scan.
                    t.setName(dcpStReqType.getHostname());
                    t.start();
                }
                if (controlState != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // The message is empty and only the exception carries detail; records after the
            // failing one are not processed.
            Trace.logError(strings[2], "", e);
        }
    }

    /**
     * Copies 14 properties into a new request object as raw strings, with no parsing or
     * validation. A missing key leaves the matching field null; for example, a record with only
     * the hostname set gives a request with that hostname and nulls elsewhere.
     */
    public static SetDCPEventSettingsRequestType getDCPStReqType(Properties p) {
        int controlState = Handler.controlState;
        SetDCPEventSettingsRequestType dcpStReqType = new SetDCPEventSettingsRequestType();
        // The hostname is read first here, and run also uses it as the thread name.
        dcpStReqType.setHostname(p.getProperty(strings[10]));
        dcpStReqType.setAccount(p.getProperty(strings[5]));
        // Both ports are passed as the unparsed property text.
        dcpStReqType.setAuthPort(p.getProperty(strings[13]));
        dcpStReqType.setApiPort(p.getProperty(strings[9]));
        dcpStReqType.setApiVersion(p.getProperty(strings[16]));
        dcpStReqType.setCategories(p.getProperty(strings[7]));
        dcpStReqType.setDestinationServerType(p.getProperty(strings[8]));
        // The sync date and status fields are copied as stored, so whatever the record last held
        // is sent along unchanged.
        dcpStReqType.setLastSuccessSyncDate(p.getProperty(strings[18]));
        dcpStReqType.setLastSyncDate(p.getProperty(strings[11]));
        dcpStReqType.setLastSyncStatus(p.getProperty(strings[15]));
        // The password is copied in the same raw form as the other properties.
        dcpStReqType.setPassword(p.getProperty(strings[6]));
        dcpStReqType.setSeverities(p.getProperty(strings[17]));
        dcpStReqType.setTrapEnabled(p.getProperty(strings[14]));
        dcpStReqType.setTrapInterval(p.getProperty(strings[12]));
        if (controlState != 0) {
            Handler.controlToggle = !Handler.controlToggle;
        }
        // A fresh object is returned on each call, so callers do not share state through it.
        return dcpStReqType;
    }
}
