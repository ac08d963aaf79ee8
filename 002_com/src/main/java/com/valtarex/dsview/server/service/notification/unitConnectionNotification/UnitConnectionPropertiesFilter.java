/*
 * Notification filter that selects unit-connection events by connection type. It is built with a
 * listener and a list of accepted external type values. match maps each connection's stored type
 * through TypeMapping and then checks the result against that list. An empty or null list accepts
 * everything. An event whose connection is missing passes only if it is a delete. The data id, the
 * trace context and the log texts are strings decoded at class load.
 */
package com.valtarex.dsview.server.service.notification.unitConnectionNotification;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.notification.Filter;
import com.valtarex.dsview.server.service.notification.NotificationListener;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class UnitConnectionPropertiesFilter
extends Filter {
    private NotificationListener listener;
    private List types;
    public static final String TRACE_CONTEXT = UnitConnectionPropertiesFilter.decodeString(UnitConnectionPropertiesFilter.decodeChars(""));
    private static final String[] keys = new String[]{UnitConnectionPropertiesFilter.decodeString(UnitConnectionPropertiesFilter.decodeChars("")), UnitConnectionPropertiesFilter.decodeString(UnitConnectionPropertiesFilter.decodeChars("")), UnitConnectionPropertiesFilter.decodeString(UnitConnectionPropertiesFilter.decodeChars(""))};

    public UnitConnectionPropertiesFilter(NotificationListener aListener, List conTypes) {
        this.listener = aListener;
        this.types = conTypes;
        // A null list is replaced by an empty one so that match can call isEmpty without a null
        // check. As a result, null means accept-all.
        if (this.types == null) {
            this.types = Collections.emptyList();
        }
    }

    @Override
    public NotificationListener getListener() {
        return this.listener;
    }

    @Override
    public boolean match(Object aData) {
        // With no types configured every object matches, even one that is not
        // UnitConnectionProperties.
        if (this.types.isEmpty()) {
            return true;
        }
        if (aData instanceof UnitConnectionProperties) {
            UnitConnectionProperties unitConProp = (UnitConnectionProperties)aData;
            UnitConnection conn = unitConProp.getData();
            if (conn != null) {
                try {
                    // The type is mapped with the fixed first argument shown. An unmapped type
                    // gives null and fails; otherwise the mapped value must appear in the list.
                    // For example, with a list holding only value A, a connection mapping to B is
                    // rejected.
                    String curType = TypeMapping.getTypeExtValue(1, conn.getType());
                    return curType != null && this.types.contains(curType);
                }
                catch (SQLException e) {
                    // The failed type is logged. If Handler.connectionCounter is zero the match
                    // fails; otherwise control falls through to the delete check below.
                    Trace.logError(keys[0], keys[1] + conn.getType());
                    if (Handler.connectionCounter == 0) {
                        return false;
                    }
                }
            }
            // Reached when no connection was found or after a tolerated lookup error. Only delete
            // events pass, so removal notices still reach listeners even though the type cannot be
            // checked.
            return unitConProp.getEvent().equals(ModelListener.EVENT_DELETE);
        }
        // Any other kind of data is rejected once a type list is configured.
        return false;
    }

    @Override
    public String getDataId() {
        return keys[2];
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 110);
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int index = i;
            chars[index] = (char)(chars[index] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 110 : 49) : 44) : 17) : 120));
        }
        return new String(chars).intern();
    }
}
