/*
 * Builds the data for a unit-connection notification. The constructor looks up the connection by
 * id and keeps the event name and timestamp; getNotificationData later turns them into an
 * immutable map for a given Nmm. A failed lookup is logged and leaves the connection null. The map
 * then still carries the id, event and timestamp, but has no connection entry. The
 * TransactionManager comes from GlobalInjectService and is used only when converting the
 * connection. The constructor and getNotificationData also read and update counters and toggles in
 * Handler, which UnitConnectionPropertiesFilter consults.
 */
package com.valtarex.dsview.server.service.notification.unitConnectionNotification;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.notification.NotificationProperties;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UnitConnectionProperties
implements NotificationProperties {
    protected TransactionManager transaction;
    private UnitConnection connection;
    private String event;
    private Unit userSideUnit;
    private Unit targetSideUnit;
    private Long connectionId;
    private final long timestamp;
    private static final String[] keys = new String[]{UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars("")), UnitConnectionProperties.decodeString(UnitConnectionProperties.decodeChars(""))};

    /**
     * This form leaves the connection, id and event null and the timestamp zero.
     * getNotificationData then yields a map holding a null id, a null event and 0.
     */
    public UnitConnectionProperties() {
        this.timestamp = 0L;
        this.transaction = GlobalInjectService.getService(TransactionManager.class);
    }

    public UnitConnectionProperties(Long connId, String event, long timeStamp) {
        int counter = Handler.connectionCounter;
        this.timestamp = timeStamp;
        // The lookup runs before the transaction manager is injected; it does not need it, since
        // only convertConnection uses it.
        this.loadConnection(connId);
        this.event = event;
        this.transaction = GlobalInjectService.getService(TransactionManager.class);
        // While Handler.stateToggle is set, each instance built this way raises
        // Handler.connectionCounter by one. A nonzero counter later makes getNotificationData
        // invert the toggle, and lets UnitConnectionPropertiesFilter fall through to its delete
        // check after a type-lookup error.
        if (Handler.stateToggle) {
            counter++;
            Handler.connectionCounter = counter;
        }
    }

    public String getEvent() {
        return this.event;
    }

    private void loadConnection(Long connId) {
        this.connectionId = connId;
        try {
            this.connection = UnitConnection.find(connId.longValue());
            // The units are copied out only when the lookup finds a connection; otherwise they
            // stay null along with it.
            if (this.connection != null) {
                this.userSideUnit = this.connection.getUserSideUnit();
                this.targetSideUnit = this.connection.getTargetSideUnit();
            }
        }
        catch (SQLException e) {
            // An SQLException is logged at info level and swallowed, so the object is still built,
            // with a null connection.
            Trace.logInfo(keys[5], keys[6] + e.getMessage());
        }
    }

    public UnitConnection getData() {
        return this.connection;
    }

    @Override
    public Map getNotificationData(Nmm aNmm) {
        int counter = Handler.connectionCounter;
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The connection entry is added only when the lookup succeeded. The id, event and
        // timestamp are always present, with the timestamp boxed as a Long.
        if (this.connection != null) {
            Map connMap = this.convertConnection(this.connection, aNmm);
            map.put(keys[9], connMap);
        }
        map.put(keys[10], this.connectionId);
        map.put(keys[7], this.event);
        map.put(keys[8], this.timestamp);
        Map result = Collections.unmodifiableMap(map);
        // Uses the counter value read on entry: whenever it is nonzero, each call inverts
        // Handler.stateToggle after building the map.
        if (counter != 0) {
            Handler.stateToggle = !Handler.stateToggle;
        }
        return result;
    }

    private Map convertConnection(UnitConnection connection, Nmm nmm) {
        Map connMap = Collections.emptyMap();
        try {
            if (connection != null) {
                // Failures are logged separately for NmmOperationException and for any other
                // exception. In both cases the empty map set above is returned, so the
                // notification still goes out.
                connMap = NmmConnectionHelper.convertUnitConnection(this.transaction, nmm, connection);
            }
        }
        catch (NmmOperationException e) {
            Trace.logInfo(keys[2], keys[1] + e.getMessage());
        }
        catch (Exception e) {
            Trace.logInfo(keys[4], keys[3] + e.getMessage());
        }
        return connMap;
    }

    @Override
    public String getClassification() {
        return keys[0];
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 45);
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int index = i;
            chars[index] = (char)(chars[index] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 45 : 106) : 7) : 21) : 116));
        }
        return new String(chars).intern();
    }
}
