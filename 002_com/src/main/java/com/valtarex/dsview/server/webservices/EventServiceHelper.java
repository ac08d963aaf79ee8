/*
 * Turns an event server's dotted IPv4 address into a number and uses that number to find, or
 * start, the one Settings row that holds that server's notification settings. ipToLong produces
 * the key that getSettings looks rows up by. Any text that is not four dot-separated numbers from
 * 0 to 255 becomes 0, so every such address shares the key 0.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.server.action.reports.auditlog.webservicenotifications.WebServiceNotificationListAction;
import com.valtarex.dsview.server.model.Settings;

import java.sql.SQLException;

/**
 * The settings of the event servers that the audit log is pushed to (web service notifications),
 * one row per server, found by the server's address as a number.
 */
public class EventServiceHelper {

    /** The owner of an event server's settings: they belong to no unit, user or server. */
    private static final long NO_OWNER = -1L;

    /** The dotted IPv4 address as a number (a.b.c.d is a*2^24 + b*2^16 + c*2^8 + d); 0 if it isn't one. */
    public static long ipToLong(String ip) {
        long value = 0;
        // A null address gives no parts, so it fails the length check. Surrounding spaces are
        // trimmed, and the regex splits on literal dots. Trailing empty parts are dropped, so
        // "1.2.3." has three parts and is rejected here, while "1..2.3" keeps an empty part that
        // fails to parse below.
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        try {
            for (String part : parts) {
                // parseInt accepts a leading sign, so "+5" passes and "-1" reaches the range
                // check, which rejects it.
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return 0;
                }
                value = (value << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return value;
    }

    /**
     * The settings of the event server at this address: the stored row, or a new unsaved one.
     * They are stored under the list's name (WebServiceNotificationListAction.EVENT_SERVER, which lists them all)
     * with the address as target.
     */
    public static Settings getSettings(long ip) throws SQLException {
        String name = WebServiceNotificationListAction.EVENT_SERVER;
        // The parameters bind by position, so the array order must match ?1, ?2 and ?3.
        Settings settings = Settings.find("o.ownerId = ?1 and o.targetId = ?2 and o.name = ?3",
                new Object[] { NO_OWNER, ip, name });
        if (settings == null) {
            // The new row gets the same owner, target and name the query looked for, so once it is
            // stored the same lookup returns it.
            settings = new Settings();
            settings.setOwnerId(NO_OWNER);
            settings.setTargetId(ip);
            settings.setName(name);
        }
        return settings;
    }
}
