/*
 * Adds the unit group element views to the shared ElementViewTree when run. The child name is
 * computed once, when the class loads, so every run uses the same name. Each call to run creates a
 * new UnitGroupElementViews and adds it under that name.
 */
package com.valtarex.dsview.server.action.units.group.views.elementviews;

import com.valtarex.dsview.server.framework.elementview.ElementViewTree;

public class UnitGroupElementViews$Startup implements Runnable {

 
    private static final String childName =
        UnitGroupElementViews$Startup.joinChars(UnitGroupElementViews$Startup.splitChars(""));
    
    public void run() {

        // A second run adds another new instance under the same name; what that does is decided by
        // ElementViewTree.addChild.
        ElementViewTree.getInstance().addChild(childName, new UnitGroupElementViews());
    }
    /**
     * Changes each char in place by XOR with one of five keys picked by position modulo 5, and
     * interns the result.
     */
    private static String joinChars(char[] value)
    {
        char[] chars = value;
        for (int i=0, count=chars.length; i<count; ++i)
        {
            int p = 0;
            switch (i%5)
            {
                case 0:
                    p = 113;
                    break;
                case 1:
                    p = 84;
                    break;
                case 2:
                    p = 22;
                    break;
                case 3:
                    p = 66;
                    break;
                case 4:
                    p = 43;
                    break;
            }
            chars[i] = (char)((int)chars[i] ^ p);
        }
        return String.valueOf(chars).intern();
    }

    /**
     * XORs the first char only when the text has fewer than two chars; longer text comes back
     * unchanged.
     */
    private static char[] splitChars(String value)
    {
        char[] chars = value.toCharArray();
        int length = chars.length;
        if (length < 2)
        {
            chars[0] = (char)((int)chars[0] ^ 0x2b);
        }
        return chars;
    }
}
