/*
 * Switches the list style stored in one named custom view and saves the change. apply looks the
 * view up through ActionUtils, reads its current style, chooses the new value, writes it back
 * under a property key and saves. A database error at any of these steps is reported through the
 * callback's addError instead of being thrown. The operation is always available and applies to
 * any object. It allows any selection size from zero upward without excluding other operations.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ToggleViewModeOperation implements ElementViewOperation
{
    private Map _data = new HashMap();

    public ToggleViewModeOperation()
    {
    }

    public ToggleViewModeOperation(Map data)
    {
        _data = data;
    }

    @Override
    public Object apply(ElementViewNode node, String[] values, ElementViewOperationCallback state)
    {
        // the name of the custom view.
        String name = strings[4];
        CustomView customView;
        try
        {
            // Both the lookup and the save below can throw SQLException; either ends in the same
            // error report.
            customView = ActionUtils.getCustomView(name);
            String listStyleValue;
            String current = customView.getProperty(strings[2], strings[3]);
    
            // Only an exact equals match with the first constant can move the style to the second;
            // any other stored value, even an unrecognised one, moves it to the sixth.
            if (current.equals(strings[0]))
            {
                listStyleValue = strings[1];
                if (Handler.controlFlag)
                {
                    listStyleValue = strings[5];
                }
            }
            else
            {
                listStyleValue = strings[5];
            }
    
            customView.setProperty(strings[6], listStyleValue);
            // Saving after setProperty writes the new value; a failure here is reported through
            // state like a failed lookup.
            customView.save();
        }
        catch (SQLException e)
        {
            // apply returns null on success and on failure alike, so callers learn of an error
            // only through state.
            state.addError(strings[7]);
        }
        
        return null;
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public boolean isApplicable(Object obj)
    {
        return true;
    }

    @Override
    public int getMaxAllowed()
    {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMinAllowed()
    {
        // Zero lets the toggle run with nothing selected.
        return 0;
    }

    @Override
    public boolean isExclusive()
    {
        return false;
    }

    @Override
    public void addData(String field, Object value)
    {
    }

    /**
     * Declared after the methods but still initialised at class load, before any instance can call
     * apply.
     */
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")) };;

    // Decodes the XOR-encoded string constants.
    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        // A single-character value is first XORed with 0x58; decode then XORs index 0 with 100.
        if (chars.length < 2)
        {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by index modulo 5. For example, index 5 gives 5 % 5 =
     * 0 and key 100, so the cycle restarts. The result is interned.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
