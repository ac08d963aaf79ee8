/*
 * Runs one database event on its own thread by reflection. run loads a class named from a fixed
 * prefix plus className, finds the method that class itself declares taking a DBEventType, and
 * calls it statically with the stored event type. Exceptions are logged rather than thrown.
 */
package com.valtarex.dsview.common.cache;

import com.valtarex.dsview.event.DBEventType;
import com.valtarex.lib.debug.Trace;

import java.lang.reflect.Method;

class DBEventInvokeThread extends Thread {
    private String className = "";
    private DBEventType eventType = DBEventType.PerformInitialize;
    private static final String[] strings = {unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))};

    public DBEventInvokeThread(String className, DBEventType eventType) {
        this.className = className;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        try {
            Method performInitMethod = Class.forName(strings[4] + className).getDeclaredMethod(strings[2],
                    DBEventType.class);
            // A null receiver requires the target method to be static; an instance method here
            // throws NullPointerException, which lands in the catch below.
            performInitMethod.invoke(null, this.eventType);
        } catch (Exception e1) {
            Trace.logError(strings[0], strings[1] + className + strings[3] + e1);
        }
    }

    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '&');
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5, then interns the
     * resulting string.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? '|' : i % 5 == 1 ? 5 : i % 5 == 2 ? 'j' : i % 5 == 3 ? 22 : '&'));
        }
        String ret = new String(buffer).intern();
        return ret;
    }
}
