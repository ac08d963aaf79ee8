/*
 * Tree node that is shown only when the current thread's user can change a password. isAccessible
 * looks up the user's internal authentication entry. It hides the node when there is no user, no
 * entry, a read-only password or a database error; otherwise the usual NavNodeTree rules decide.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collection;

import org.w3c.dom.Element;

public class ChangePasswordNode extends NavNodeTree
{
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public ChangePasswordNode(Element element)
    {
        super(element);
    }

    protected boolean isAccessible(DbBean thisNode, Collection new_Subject)
    {
        // With no thread user, the lookup is skipped and the method returns false.
        User user = User.getThreadUser();
        if (user != null)
        {
            try
            {
                IntAuthenticationEntry authenticationEntry = user.getIntAuthenticationEntry();
                // Without an entry, or with a read-only password, the node is hidden and the base
                // rules are never consulted.
                if (authenticationEntry == null || authenticationEntry.isPasswordReadonly())
                {
                    return false;
                }
                else
                {
                    return super.isAccessible(thisNode, new_Subject);
                }
            }
            catch (SQLException error)
            {
                // A database error is logged and falls through to the final false, so a failure
                // hides the node instead of propagating.
                Trace.logError(strings[0], strings[1], error);
            }
        }

        return false;
    }
    
    /**
     * Converts the text to chars, flipping the first char with an XOR when the text is shorter than two chars.
     */
    private static char[] toXorChars(String text)
    {
        char[] charArray = text.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] = (char)(charArray[0] ^ 0x14);
        }
        return charArray;
    }

    /**
     * Decode the passed a char array.  Use some simple XOR operations to decode.  Different operation for positions based on index 
     */
    private static String decodeString(char[] theChars)
    {
        for (int j = 0, n = theChars.length; j < n; j++)
        {
            theChars[j] = (char)(theChars[j] ^ (char)(j % 5 == 0 ? 0x16
                            : (j % 5 == 1 ? 0x09 : (j % 5 == 2 ? 0x6a : (j % 5 == 3 ? 0x2d : 0x14)))));
        }
        return new String(theChars).intern();
    }
}
