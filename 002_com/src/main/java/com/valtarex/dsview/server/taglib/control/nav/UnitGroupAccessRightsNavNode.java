/*
 * Shows a navigation node only for a unit group target of type 2, and only while a thread user is
 * present.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collection;

import org.w3c.dom.Element;

public class UnitGroupAccessRightsNavNode extends NavNodeTree
{
    /**
     * Log source and message for the error path, used by index.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public UnitGroupAccessRightsNavNode(Element navNode)
    {
        super(navNode);
    }

    /**
     * Returns true only when a thread user exists and target is a UnitGroup whose type is 2; a
     * target of type 1, for example, gives false. A null target or a target of another class
     * throws a NullPointerException or ClassCastException inside the try, which is logged and also
     * gives false.
     */
    @Override
    protected boolean isAccessible(DbBean target, Collection resources)
    {
        try
        {
            if (User.getThreadUser() != null)
            {
                UnitGroup ug = (UnitGroup) target;
                if (ug.getType() != 2)
                {
                    return false;
                }
            }
            else
            {
                // Without a thread user access is denied without touching target.
                return false;
            }
        }
        catch (RuntimeException e)
        {
            // Any RuntimeException, including one from getType, is logged here and hides the node
            // instead of propagating to the caller.
            Trace.logError(strings[0], strings[1], e);
            return false;
        }
        return true;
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
            chars[0] ^= 57;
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
                    xorChar = 84;
                    break;
                case 1:
                    xorChar = 34;
                    break;
                case 2:
                    xorChar = 26;
                    break;
                case 3:
                    xorChar = 41;
                    break;
                default:
                    xorChar = 57;
            }
            input[i] ^= xorChar;
        }
        return new String(input).intern();
    }
}
