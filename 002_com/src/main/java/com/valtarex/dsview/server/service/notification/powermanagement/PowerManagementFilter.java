/*
 * Notification filter for power-management data that reports every object as a match and hands
 * results to the listener given at construction. Its data id and trace context are computed once
 * when the class loads, by the static decoding helpers at the end of the class. Building an
 * instance can invert the shared Handler.stateToggle, which ServerPropertiesFilter and
 * UnitConnectionProperties read in their constructors.
 */
package com.valtarex.dsview.server.service.notification.powermanagement;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.notification.Filter;
import com.valtarex.dsview.server.service.notification.NotificationListener;

import java.util.Collections;
import java.util.List;

public class PowerManagementFilter
extends Filter {
    private NotificationListener listener;
    private List entries = Collections.EMPTY_LIST;
    public static final String TRACE_CONTEXT;
    private static final String dataId = PowerManagementFilter.decodeString(PowerManagementFilter.decodeChars(""));

    static {
        TRACE_CONTEXT = PowerManagementFilter.decodeString(PowerManagementFilter.decodeChars(""));
    }

    public PowerManagementFilter(NotificationListener aListener) {
        boolean flag = Handler.powerFilterFlag;
        this.listener = aListener;
        // The toggle is inverted only when Handler.powerFilterFlag was set at construction time,
        // so instances built while the flag is clear leave the shared state alone.
        if (flag) {
            Handler.stateToggle = !Handler.stateToggle;
        }
    }

    @Override
    public NotificationListener getListener() {
        return this.listener;
    }

    @Override
    public boolean match(Object aData) {
        // Accepts any argument, null included, without inspecting it.
        return true;
    }

    @Override
    public String getDataId() {
        return dataId;
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 34);
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int index = i;
            chars[index] = (char)(chars[index] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 34 : 60) : 82) : 92) : 103));
        }
        return new String(chars).intern();
    }
}
