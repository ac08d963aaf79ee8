/*
 * Decides whether a navigation node is shown. It grants access only when the thread user exists,
 * has an auth server of type 1, and the settings entry the active domain holds for itself carries
 * a property whose text parses as true. A failing database lookup is logged and hides the node.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collection;

import org.w3c.dom.Element;

/**
 * Navigation node shown only to users of an auth server of type 1 whose
 * active domain setting enables it.
 * 
 */
public class ProfileSshKeyNode extends NavNodeTree
{
    /**
     * Fixed strings used by index: a log source, the settings name, the property key and a log
     * message.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
   };

    /**
     * Constructor
     */
    public ProfileSshKeyNode(Element element)
    {
        super(element);
    }

    /**
     * @see com.valtarex.dsview.server.taglib.control.NavNodeTree#isAccessible(DbBean,
     *      Collection)
     */
    @Override
    protected boolean isAccessible(DbBean target, Collection resources)
    {
        // Default result, kept by every early return and by the exception path, so the node is
        // hidden unless the final parse succeeds.
        boolean isAccessible = false;
        User currentUser = User.getThreadUser();
        if (currentUser != null)
        {
            try
            {
                AuthServer auth = currentUser.getAuthServer();
                // No auth server, or one of any type other than 1, ends the check before the
                // settings are queried.
                if (auth == null || auth.getType() != 1)
                {
                    return isAccessible;
                }
                // Owner and target are both the user's active domain, so settings the domain
                // defines for other targets are not considered.
                Settings p =
                    Settings.findByOwnerAndTargetAndName(User.getThreadUser().getActiveDomain(),
                            User.getThreadUser().getActiveDomain(), strings[1]);
                if (p == null)
                {
                    return isAccessible;
                }
                String val = p.getProperty(strings[2]);
                // Only "true" in any letter case grants access: "True" gives true, while "on", "1"
                // or a missing property value give false.
                isAccessible = new Boolean(val).booleanValue();
            }
            catch (SQLException e)
            {
                // The SQLException is swallowed after logging. The result is still false, because
                // the parse is the last statement in the try.
                Trace.logError(strings[0], strings[3], e);
            }
        }
        return isAccessible;
    }

    /*
     * XORs the character of a one-character input with a fixed key; longer
     * inputs are returned unchanged.
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 46;
        }
        return chars;
    }

    /*
     * XORs each character with a key taken from a five-key cycle and returns
     * the interned result.
     */
    private static String xorDecode(char[] input)
    {
        int size = input.length;
        for (int i = 0; i < size; i++)
        {
            int xorChar;
            switch (i % 5)
            {
                case 0:
                    xorChar = 10;
                    break;
                case 1:
                    xorChar = 116;
                    break;
                case 2:
                    xorChar = 117;
                    break;
                case 3:
                    xorChar = 71;
                    break;
                default:
                    xorChar = 46;
            }
            input[i] ^= xorChar;
        }
        return new String(input).intern();
    }
}
