/*
 * Lets a user's stored settings switch the Win32 viewer off for this session action.
 * useWin32Viewer looks up a Settings record that the user both owns and targets, then reads one
 * property with a default. If that value equals a fixed string, it declines the viewer; otherwise
 * it defers to the parent, which returns true. The parent's process then builds the URL suffix or
 * skips it based on that answer.
 */
package com.valtarex.dsview.server.page.sessions;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

public class UnitTelnetSessionActionSession extends UnitSessionActionWin32Session {
    /**
     * Filled once by the static initializer and read only by index in useWin32Viewer: entry 1 is
     * the settings name, entry 0 the property key, entry 3 its default and entry 2 the value that
     * turns the viewer off.
     */
    private static final String[] strings;

    static {
        // Each of the four entries comes from a literal whose characters are XORed with a
        // position-based key and then interned.
        String values[] = new String[4];
        int key = 0;
        String s = "";
        char chars[] = s.toCharArray();
        int length = chars.length;
        if(length < 2)
            chars[0] ^= '*';
        char buffer[] = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            // The key is picked by pos % 5: 0 gives 9, 1 gives 23, 2 and 3 both give 114, and
            // anything else gives 42. For example, pos 6 gives 6 % 5 = 1 and uses key 23.
            switch(pos % 5) {
            case 0: // '\0'
                key = 9;
                break;

            case 1: // '\001'
                key = 23;
                break;

            case 2: // '\002'
                key = 114;
                break;

            case 3: // '\003'
                key = 114;
                break;

            default:
                key = 42;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Interned so that each entry is the canonical String instance.
        values[0] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= '*';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 9;
                break;

            case 1: // '\001'
                key = 23;
                break;

            case 2: // '\002'
                key = 114;
                break;

            case 3: // '\003'
                key = 114;
                break;

            default:
                key = 42;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Same steps and key cycle as entry 0.
        values[1] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= '*';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 9;
                break;

            case 1: // '\001'
                key = 23;
                break;

            case 2: // '\002'
                key = 114;
                break;

            case 3: // '\003'
                key = 114;
                break;

            default:
                key = 42;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Same steps again; this entry is compared against the stored property value.
        values[2] = (new String(buffer)).intern();
        s = "";
        chars = s.toCharArray();
        length = chars.length;
        if(length < 2)
            chars[0] ^= '*';
        buffer = chars;
        for(int pos = 0; (length = length) > pos; pos++) {
            char ch = buffer[pos] ;
            switch(pos % 5) {
            case 0: // '\0'
                key = 9;
                break;

            case 1: // '\001'
                key = 23;
                break;

            case 2: // '\002'
                key = 114;
                break;

            case 3: // '\003'
                key = 114;
                break;

            default:
                key = 42;
                break;
            }
            buffer[pos]  = (char) (ch ^ key);
        }

        // Same steps again; this entry is the default used when the property is absent.
        values[3] = (new String(buffer)).intern();
        strings = values;
    }

    public UnitTelnetSessionActionSession(int objectId, String objectIdParameterName, RightsRule rightsRule) {
        // Nothing extra to set up; the prefix and ThreadLocal come from the parent.
        super(objectId, objectIdParameterName, rightsRule);
    }

    @Override
    protected boolean useWin32Viewer(HttpServletRequest request, User user, Unit unit) {
        try {
            // Passing the user as both owner and target selects the user's own settings record
            // under the name strings[1].
            Settings settings = Settings.findByOwnerAndTargetAndName(user, user, strings[1]);
            // The default strings[3] stands in when the key is absent, so equals is not called on
            // null. Only a value equal to strings[2] disables the viewer.
            if(settings != null && settings.getProperties().getProperty(strings[0], strings[3]).equals(strings[2]))
                return false;
        }
        catch(SQLException ex) {
            // A database error also disables the viewer, so the request continues with the
            // parent's URL instead of failing.
            return false;
        }
        // Reached when there is no record or the value differs; the parent's answer is then used.
        return super.useWin32Viewer(request, user, unit);
    }

}
