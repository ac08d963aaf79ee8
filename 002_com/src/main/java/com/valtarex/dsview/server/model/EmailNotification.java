/*
 * Stores the comma-separated notify-events (type 1) and notify-unit-groups (type 2) strings of an
 * email notification entity, splitting any value longer than 1024 characters at commas. The first
 * piece goes into the main column, and the rest go into EmailNotificationExtension rows that all
 * carry one shared oid. The getters rebuild a value by appending the extensions of the matching
 * type to the main column. The setters first delete old extensions of their type when the entity
 * already has an oid, then either store the value directly or hand it to saveChunks, which works
 * inside the transaction field and takes its oid from generateOid.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Iterator;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("EmailNotification")
public class EmailNotification extends AbstractEmailNotification {

    @Override
    public String getNotifyEvents() {
        // An SQLException while reading extensions is swallowed and turned into an empty string
        // rather than passed to the caller.
        Trace.logInfo(encodedStrings[1],
                encodedStrings[0]);
        try {
            return getNotifyByType(1);
        }
        catch (SQLException e) {
            return "";
        }
    }

    @Override
    public String getNotifyUnitGroups() {
        Trace.logInfo(encodedStrings[20],
                encodedStrings[21]);
        try {
            return getNotifyByType(2);
        }
        catch (SQLException e) {
            return "";
        }
    }

    // type 1 = notify events, type 2 = notify unit groups
    private String getNotifyByType(int type) throws SQLException {
        Trace.logInfo(encodedStrings[10],
                encodedStrings[9] + type);
        // The result begins as the main column value; each extension of the same type is then
        // appended directly, in the order the extension collection iterates.
        String sRet = null;
        if (type == 1) {
            sRet = super.getNotifyEvents();
        }
        if (type == 2) {
            sRet = super.getNotifyUnitGroups();
        }
        Iterator iter = super.getEmailNotificationExtensions().iterator();
        while (iter.hasNext()) {
            EmailNotificationExtension ext = (EmailNotificationExtension) iter
                    .next();
            if (ext.getType() == type) {
                sRet += ext.getNotifyExtension();
            }
        }
        return sRet;
    }

    @Override
    public void setNotifyEvents(String sNotifyEvents) {
        Trace.logInfo(encodedStrings[5],
                encodedStrings[3] + sNotifyEvents);
        // Null is rejected before anything is deleted, so a rejected call changes nothing.
        if (sNotifyEvents == null) {
            throw new IllegalArgumentException(encodedStrings[2]);
        }
        // An oid of -1 marks an unsaved entity with no extension rows yet; otherwise the old
        // type-1 extensions are deleted so the getter does not append stale overflow to the new
        // value.
        if (getOid() != -1) {
            try {
                Iterator iter = getEmailNotificationExtensions().iterator();
                while (iter.hasNext()) {
                    EmailNotificationExtension ext = (EmailNotificationExtension) iter
                            .next();
                    int type = ext.getType();
                    if (type == 1) {
                        ext.delete();
                    }
                }
            }
            catch (SQLException sqle) {
                // The setter cannot throw a checked exception, so database failures come out as
                // IllegalArgumentException.
                throw new IllegalArgumentException(encodedStrings[6] + sqle);
            }
        }
        // saveChunks also writes the first piece into the main column, so the method returns here
        // without calling the superclass setter again.
        if (sNotifyEvents.length() > 1024) {
            try {
                saveChunks(sNotifyEvents, 1);
            }
            catch (SQLException sqle) {
                throw new IllegalArgumentException(encodedStrings[4] + sqle);
            }
            return;
        }
        super.setNotifyEvents(sNotifyEvents);
    }

    @Override
    public void setNotifyUnitGroups(String sNotifyUnitGroups) {
        Trace.logInfo(encodedStrings[15],
                encodedStrings[14] + sNotifyUnitGroups);
        if (sNotifyUnitGroups == null) {
            throw new IllegalArgumentException(encodedStrings[16]);
        }
        // Same clearing rule as setNotifyEvents, applied to type-2 extensions.
        if (getOid() != -1) {
            try {
                Iterator iter = getEmailNotificationExtensions().iterator();
                while (iter.hasNext()) {
                    EmailNotificationExtension ext = (EmailNotificationExtension) iter
                            .next();
                    int type = ext.getType();
                    if (type == 2) {
                        ext.delete();
                    }
                }
            }
            catch (SQLException sqle) {
                throw new IllegalArgumentException(encodedStrings[13] + sqle);
            }
        }
        if (sNotifyUnitGroups.length() > 1024) {
            try {
                saveChunks(sNotifyUnitGroups,
                        2);
            }
            catch (SQLException sqle) {
                throw new IllegalArgumentException(encodedStrings[17] + sqle);
            }
            return;
        }
        super.setNotifyUnitGroups(sNotifyUnitGroups);
    }

    private void saveChunks(String str, int type) throws SQLException {
        Trace.logInfo(
                encodedStrings[19],
                encodedStrings[18] + type);
        try {
            // All extension rows are written in one transaction; on SQLException it is marked
            // rollback-only, and end runs in finally on both paths.
            transaction.begin();
            // One oid is fetched before the loop so every extension row gets the same notification
            // id.
            long oid = generateOid(transaction);
            int length = str.length();
            int start = 0;
            int chunkSize = 0;
            // Both types currently use the same 1024-character window.
            if (type == 1) {
                chunkSize = 1024;
            }
            if (type == 2) {
                chunkSize = 1024;
            }
            int end = chunkSize;

            while (true) {
                String chunk = str.substring(start, end);
                // Each window must contain a comma; the piece kept ends just before the last comma
                // in the window.
                int iLastComma = chunk.lastIndexOf(',');
                chunk = chunk.substring(0, iLastComma);
                // Only the first pass has start at 0, because start always moves forward by at
                // least one character.
                if (start == 0) {
                    // The first chunk of data is stored by the bean in the main table
                    if (type == 1)
                        super.setNotifyEvents(chunk);
                    if (type == 2)
                        super.setNotifyUnitGroups(chunk);
                } else
                    saveExtension(transaction, chunk, type, oid);
                // Example with a 2500-character value: the window [0,1024) has its last comma at
                // 1000, so [0,1000) goes to the main column and start becomes 1001. The window
                // [1001,2025) has its last comma at offset 990, so [1001,1991) is saved as an
                // extension and start becomes 1992. end becomes 3016, which passes 2500, so
                // [1992,2500) is saved as the last extension.
                start += iLastComma + 1;
                end = start + chunkSize;
                // Once a full window would run past the end of the string, the remainder is saved
                // whole and the loop stops.
                if (end > length) {
                    chunk = str.substring(start, length);
                    saveExtension(transaction, chunk, type, oid);
                    break;
                }
            }
        }
        catch (SQLException sqle) {
            transaction.setRollbackOnly();
            throw sqle;
        }
        finally {
            transaction.end();
        }
    }

    /**
    * After inserting into the main table we insert into the child table
    **/
    private void saveExtension(TransactionManager transaction, String str,
            int type, long id) throws SQLException {
        Trace.logInfo(encodedStrings[8], encodedStrings[7]);
        // A fresh extension bean is obtained from GlobalInjectService on each call, filled in, and
        // saved within the caller's transaction.
        EmailNotificationExtension ext = GlobalInjectService
                .getService(EmailNotificationExtension.class);
        ext.setType(type);
        ext.setNotifyExtension(str);
        ext.setNotificationId(id);
        ext.save(transaction);
    }

    @Override
    protected long generateOid(TransactionManager transaction)
            throws SQLException {
        Trace.logInfo(
                encodedStrings[12],
                encodedStrings[11]);
        // A saved entity always reuses its own oid.
        if (getOid() != -1) {
            return getOid();
        }
        // An unsaved entity generates an oid only once and caches it, so every saveChunks call and
        // any later caller see the same value.
        if (m_lPreviousGeneratedOid == -1) {
            m_lPreviousGeneratedOid = super.generateOid(transaction);
        }
        return m_lPreviousGeneratedOid;
    }

    @Transient
    // provide a oid to substitute the oid until
    // generateOid is called
    private long m_lPreviousGeneratedOid = -1;

    /**
     * The table is filled once at class initialisation, and its entries serve as log texts and
     * exception message prefixes.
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
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        // Arrays shorter than two characters get one extra XOR with 0x37 on their first character
        // before decoding.
        if (chars.length < 2) { // single-character strings get an extra mask
            chars[0] ^= 0x37;
        }
        return chars;
    }


    private static String decodeString(char[] encodedString) {
        for (int i = 0, n = encodedString.length; i < n; ++i) {
            // Each character is XORed with one of five fixed keys, chosen by its position modulo
            // 5; the result is interned so equal decoded strings share one instance.
            encodedString[i] ^= (i % 5) == 0 ? 106
                    : (i % 5) == 1 ? 121 : (i % 5) == 2 ? 104
                            : (i % 5) == 3 ? 115 : 0x37;
        }
        return new String(encodedString).intern();
    }
}
