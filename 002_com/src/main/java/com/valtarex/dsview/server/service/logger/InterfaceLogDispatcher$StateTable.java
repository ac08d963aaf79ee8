/*
 * Defines the five dispatcher states as shared Integer constants and maps each one to a display
 * string. The constants are built by parsing decoded strings with new Integer, so each is a
 * distinct object. LogDispatcher compares its state field against these constants with ==, which
 * only works because that field is only ever assigned one of these exact objects. getState looks a
 * state up in the table for logging or display.
 */
package com.valtarex.dsview.server.service.logger;

import java.util.Hashtable;

public class InterfaceLogDispatcher$StateTable {

        /**
         * Any code that sets a dispatcher state must use these objects, since an equal Integer
         * made elsewhere would fail the identity checks in LogDispatcher.
         */
        public static final Integer STATE_SUSPEND = new Integer(decode(toChars("")));

        public static final Integer STATE_RESUME = new Integer(decode(toChars("")));

        public static final Integer STATE_STOP = new Integer(decode(toChars("")));

        public static final Integer STATE_INTERRUPT = new Integer(decode(toChars("")));

        public static final Integer STATE_RUN = new Integer(decode(toChars("")));
        /**
         * Filled once in the static block; it is never changed after that.
         */
        private static Hashtable states;
        static {
            states = new Hashtable();
            states.put(STATE_SUSPEND, decode(toChars("")));
            states.put(STATE_RESUME, decode(toChars("")));
            states.put(STATE_STOP, decode(toChars("")));
            states.put(STATE_INTERRUPT, decode(toChars("")));
            states.put(STATE_RUN, decode(toChars("")));
        }

        /**
         * Returns null for an Integer that is not one of the five constants; Hashtable throws
         * NullPointerException if id is null.
         */
        public static String getState(Integer id) {
            return (String) states.get(id);
        }

        // String constants are stored encoded and decoded at class load.
        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x3b;
            }
            return chars;
        }

        /**
         * Applies XOR with a key that repeats every five positions, then interns the string.
         */
        private static String decode(char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 0x0e;
                    break;
                case 1:
                    key = 0x1f;
                    break;
                case 2:
                    key = 0x08;
                    break;
                case 3:
                    key = 0x27;
                    break;
                default:
                    key = 0x3b;
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }
    }
