package com.valtarex.dsview.server.service.notification.powermanagement;

import com.valtarex.dsview.server.service.notification.Evaluator;
import com.valtarex.dsview.server.service.notification.Filter;

public class PowerManagementEvaluator
implements Evaluator {
    private static final String dataId = PowerManagementEvaluator.decodeString(PowerManagementEvaluator.decodeChars(""));

    @Override
    public String getDataId() {
        return dataId;
    }

    @Override
    public boolean isValidFilter(Filter f) {
        return f instanceof PowerManagementFilter;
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
            chars[index] = (char)(chars[index] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 45 : 85) : 15) : 86) : 40));
        }
        return new String(chars).intern();
    }
}
