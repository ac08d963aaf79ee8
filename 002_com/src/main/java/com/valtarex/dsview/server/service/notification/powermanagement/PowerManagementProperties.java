/*
 * Supplies the notification properties for power-management events: a classification string
 * decoded once at class load and a notification map that is always empty.
 */
package com.valtarex.dsview.server.service.notification.powermanagement;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.notification.NotificationProperties;

import java.util.Collections;
import java.util.Map;

public class PowerManagementProperties
implements NotificationProperties {
    private static final String classification = PowerManagementProperties.decodeString(PowerManagementProperties.decodeChars(""));

    @Override
    public Map getNotificationData(Nmm aNmm) {
        // The Nmm argument is ignored, and the returned map is the shared immutable empty map, so
        // a caller that tries to add entries gets an UnsupportedOperationException.
        return Collections.EMPTY_MAP;
    }

    @Override
    public String getClassification() {
        return classification;
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 51);
        }
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int index = i;
            chars[index] = (char)(chars[index] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 51 : 56) : 4) : 35) : 118));
        }
        return new String(chars).intern();
    }
}
