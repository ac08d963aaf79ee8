/*
 * Keeps per-event audit switches in one Settings row that has no owner or target server, stored as
 * Properties. getEnabledEvents reads that row, adds events with no entry as enabled unless they
 * are restricted, and drops stored "false" entries, so the presence of a key means enabled.
 * isAuditEventEnabled and isTrapEnabled build on that result and treat a missing row as all
 * enabled. configureEvents writes switches after checking the thread user's rights for each key,
 * and enableAllEvents goes through it. auditEnabledSettingsOid caches the row's oid and is -1 when
 * there is none.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class AuditEventHelper {
    /**
     * Concatenated category and event id (category 3, event 12 gives "312") for events that are
     * not added as enabled when the row has no entry for them.
     */
    private static Set restrictedEventKeys;
    /**
     * Oid of the row seen by the last getEnabledEvents or configureEvents call; -1 means no row
     * was found or a new one is being built.
     */
    private static long auditEnabledSettingsOid;
    /**
     * Boolean.toString gives "true" and "false", the only two values configureEvents stores.
     */
    private static String enabledValue;
    private static String disabledValue;
    /**
     * Eight interned values built at class load: indexes 2 and 7 are row names that are looked up,
     * 6 names a new row, 4 is the key prefix that needs top-level domain membership, 5 starts the
     * SecurityException message, 0 names the rights rule, and 1 and 3 go to the error trace.
     */
    private static final String strings[] = {
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars("")),
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars("")),
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars("")),
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars("")),
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars("")),
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars("")),
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars("")),
        AuditEventHelper.decode(
            AuditEventHelper.toXorChars(""))};

        /**
         * Returns the input's chars; a one-char input first has that char XORed with 0x28, so 'A'
         * (0x41) becomes 0x69.
         */
        private static char[] toXorChars(String s) {
            char[] ac = s.toCharArray();
            if(ac.length < 2) {
                int j = ac[0];
                ac[0] = (char)(j ^ 0x28);
            }
            return ac;
        }

        /**
         * XORs each char in place with a key that repeats every five positions (15, 41, 124, 101,
         * 40), so index 5 reuses 15; interning lets equal results share one instance.
         */
        private static String decode(char[] ac) {
            int i = ac.length;
            for(int j = 0; i > j; j++) {
                int k = j;
                char c2 = ac[k];
                int key;
                switch(j % 5) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 40;
                        break;
                }
                ac[k] = (char)(c2 ^ key);
            }

            return (new String(ac)).intern();
        }

    static {
        // Built once, before any method runs; duplicate literals collapse into one entry in the
        // HashSet.
        restrictedEventKeys = new HashSet(Arrays.asList(new String[] {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars(""))}));
        // Starts at -1, so getAuditEnabledSettingsOid reports no row until a lookup succeeds.
        auditEnabledSettingsOid = -1L;
        enabledValue = (new Boolean(true)).toString();
        disabledValue = (new Boolean(false)).toString();
    }

    public static Properties getEnabledEvents() {
        boolean bool = Handler.cp;

        try {
            // Looks up the row named strings[2] that has no owner and no target server.
            Settings settings = Settings.findByOwnerAndTargetAndName((DSViewServer) null, (DSViewServer) null, strings[2]);

            if(settings != null) {

                // Every successful read also refreshes the cached oid.
                auditEnabledSettingsOid = settings.getOid();
                Properties properties = settings.getProperties();
                // Walks every known audit event, so the result covers all of them and not only the
                // ones saved.
                AuditEvent aauditevent[] = AuditEvent.getAuditEventsArray();
                for(int i = 0; i < aauditevent.length; i++) {

                    int j = aauditevent[i].getCategory();
                    int k = aauditevent[i].getEventId();
                    // The stored key comes from getEnableDisableKey, while the restricted check
                    // below uses the plain category-plus-id concatenation.
                    String s = AuditEvent.getEnableDisableKey(j, k);
                    String s1 = properties.getProperty(s);

                    if(s1 == null) {
                        // events without a stored setting are enabled unless listed as restricted
                        if(!restrictedEventKeys.contains(j + "" + k)) {

                            properties.put(s, enabledValue);

                            if(bool && s1.equals(disabledValue))
                                properties.remove(s);
                        }
                    } else if(s1.equals(disabledValue)) {

                        // Removing a stored "false" lets callers test a switch by key presence
                        // alone; any other stored value stays and counts as enabled, and keys that
                        // match no known event are left as stored.
                        properties.remove(s);
                    }
                    if(bool)
                        break;
                }

                return properties;
            } else {

                // No row yet: the -1 sentinel and a null result, which callers read as every event
                // enabled.
                auditEnabledSettingsOid = -1L;
                return null;
            }
        } catch(SQLException sqlexception1) {

            // A database error is logged and also yields null, so the audit checks then report
            // enabled.
            Trace.logError(strings[3], strings[1], sqlexception1);
        }
        return null;
    }

    public static void configureEvents(Properties properties)
                                          throws SQLException, SecurityException {
        boolean bool = Handler.cp;

        // When the row named strings[7] exists its oid is cached; otherwise a fresh Settings from
        // GlobalInjectService is named strings[6] and given no owner or target.
        Settings settings = Settings.findByOwnerAndTargetAndName((DSViewServer) null, (DSViewServer) null, strings[7]);
        if(settings != null) {
            auditEnabledSettingsOid = settings.getOid();
        }
        if(settings == null || bool) {
            // The oid stays -1 after the save below, until a later getEnabledEvents reads the new
            // row.
            auditEnabledSettingsOid = -1L;
            settings = GlobalInjectService.getService(Settings.class);
            settings.setName(strings[6]);
            settings.setDSViewServer(null);
            settings.setTargetDSViewServer(null);
        }
        Properties properties1 = settings.getProperties();
        // Only keys in the argument change; other stored switches keep their values.
        for(Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();) {

            String s = (String)enumeration.nextElement();
            boolean flag = false;
            // Keys with the prefix strings[4] also need top-level domain membership in
            // hasAuditRights.
            if(s.startsWith(strings[4])) {
                flag = true;
            }
            if(!hasAuditRights(flag)) {

                // Thrown before the save, so a single key without rights leaves the stored row
                // unchanged, although earlier keys may already be set on properties1 in memory.
                throw new SecurityException(strings[5] + s);
            }
            // Only the exact value "true" enables; any other value, such as "TRUE" or "yes", is
            // saved as "false".
            String s1 = properties.getProperty(s);
            if(s1.equals(enabledValue)) {

                properties1.setProperty(s, enabledValue);
                if(!bool)
                    continue;
            }
            properties1.setProperty(s, disabledValue);
            if(bool)
                break;
        }
        // Written back and saved once, after every key has passed the rights check.
        settings.setProperties(properties1);
        settings.save();
    }

    public static void enableAllEvents()
                                            throws SQLException {
        boolean bool = Handler.cp;

        // Builds a "true" entry for each known event and saves it through configureEvents, so the
        // same rights checks apply and a SecurityException can stop the whole update.
        Properties properties = new Properties();
        AuditEvent aauditevent[] = AuditEvent.getAuditEventsArray();
        ArrayList arraylist = new ArrayList(aauditevent.length);
        for(int i = 0; i < aauditevent.length;) {

            String s = AuditEvent.getEnableDisableKey(aauditevent[i].getCategory(), aauditevent[i].getEventId());
            properties.setProperty(s, enabledValue);
            i++;
            if(bool) {
                break;
            }
        }
        configureEvents(properties);
    }

    public static boolean isAuditEventEnabled(int i, int j) {
        // A missing row or a read error gives null, and then every event counts as enabled.
        Properties properties = getEnabledEvents();
        if(properties == null) {


            return true;
        }

        String s = AuditEvent.getEnableDisableKey(i, j);

        // Key presence is enough because getEnabledEvents removes stored "false" entries and adds
        // default-enabled ones; a restricted event with no entry is absent and so reads as
        // disabled.
        return properties.containsKey(s);
    }

    /**
     * s is used directly as the property key; with no entry it defaults to "false", and Boolean
     * parsing yields true only for "true" in any letter case.
     */
    public static boolean isTrapEnabled(String s) {
        Properties properties = getEnabledEvents();
        if(properties == null) {


            return true;
        }
        return (new Boolean(properties.getProperty(s, disabledValue))).booleanValue();
    }

    /**
     * Needs a thread user, then top-level domain membership when flag is set, then a passing
     * rights rule named strings[0]; any step that fails returns false.
     */
    private static boolean hasAuditRights(boolean flag) throws SQLException {
        User user = User.getThreadUser();
        if(user == null) {
            return false;
        }
        if(flag) {
            boolean flag1 = false;

            try {
                flag1 = user.isTopLevelDomainMember();
            }
            catch (SQLException _ex) {
                // A failed membership lookup is printed and counts as not a member, so the key is
                // refused.
                _ex.printStackTrace();
            }
            if(!flag1) {

                return false;
            }
        }
        RightsRule rightsrule = null;

        rightsrule = new RightsRule(strings[0]);
        if(!rightsrule.test()) {
            return false;
        }

        return true;
    }

    /**
     * Returns the cached oid, which is -1 until a lookup has found the row.
     */
    public static long getAuditEnabledSettingsOid() {
        return auditEnabledSettingsOid;
    }

}
