/*
 * Reacts to insert, update and delete model events whose class name equals the decoded
 * MODEL_CLASS_NAME. For such an event it looks up the UserRight with the event's oid and asks
 * AuthorizerInternal to invalidate the rights of that right's group. Each new instance registers
 * itself through UserRight.addModelListener in its constructor.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.auth.AuthorizerInternal;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

class UserRightChangeListener implements ModelListener {
    private static final String MODEL_CLASS_NAME = decode(toChars(""));

    public UserRightChangeListener() {
        // listen for UserRight changes so cached rights can be invalidated
        UserRight.addModelListener(this);
    }

    @Override
    public void modelEvent(Class clazz, long oid, String event) {
        // Matching on the class name string rather than on the Class object also accepts a class
        // of the same name from another class loader.
        if (!clazz.getName().equals(MODEL_CLASS_NAME)) { 
            return;

        } else if (!(
                event.equals(EVENT_DELETE) ||
                event.equals(EVENT_UPDATE) ||
                event.equals(EVENT_INSERT)))
        { 
            // Any event string other than the three ModelListener constants above is ignored.
            return;
        }

        try { 
            UserRight rt = UserRight.find(oid);
            AuthorizerInternal.invalidateRights(new BigDecimal(rt.getGroupId()), null);
        } catch (SQLException sqlExc) {
            // The SQLException is logged at SEVERE with no message under UserRight's logger and is
            // not rethrown, so invalidateRights is skipped and modelEvent returns normally.
            Logger.getLogger(UserRight.class.getName()).log(Level.SEVERE, null, sqlExc);
        }
    }

    // unmasks a single-character constant before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // decodes a masked string constant
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
