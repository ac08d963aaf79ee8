package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.taglib.control.NavNodeAccessibiltyTest;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

/**
 * This NavNodeTest tests if user is a top domain user. If so the node will be
 * visible, else it will be invisible.
 * 
 */
public class NavNodeTopDomainUserVisibilityTest implements NavNodeAccessibiltyTest
{

    private final static String errorMessage = xorDecode(toXorChars(""));

    public NavNodeTopDomainUserVisibilityTest()
    {
        super();
    }

    /**
     * @see com.valtarex.dsview.server.taglib.control.NavNodeAccessibiltyTest#isNavNodeAccessible(DbBean
     *      parent, NavNodeTree childNode)
     */
    @Override
    public boolean isNavNodeAccessible(DbBean parent, NavNodeTree childNode)
    {
        boolean nodeAccessible = false;
        try
        {
            nodeAccessible = User.getThreadUser().isTopLevelDomainMember();
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), errorMessage, e);
        }
        return nodeAccessible;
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
            chars[0] ^= 112;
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
                    xorChar = 16;
                    break;
                case 1:
                    xorChar = 121;
                    break;
                case 2:
                    xorChar = 68;
                    break;
                case 3:
                    xorChar = 100;
                    break;
                default:
                    xorChar = 112;
            }
            input[i] ^= xorChar;
        }
        return new String(input).intern();
    }
}
