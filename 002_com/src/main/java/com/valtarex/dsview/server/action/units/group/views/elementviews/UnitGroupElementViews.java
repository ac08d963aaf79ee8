/*
 * Element view node for unit groups with one named child, a UnitGroupNode, and no view or label of
 * its own. getChild matches the requested name against childNames and returns the node at the same
 * index, or null when none match. getChildNames ignores its argument and returns a read-only view
 * of the names.
 */
package com.valtarex.dsview.server.action.units.group.views.elementviews;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class UnitGroupElementViews implements ElementViewNode {

    
    /**
     * childNames and childNodes are parallel arrays. nodeName is static, so it is set at class
     * load, before this instance field reads it.
     */
    private String[] childNames = new String[] { nodeName }; 
    /**
     * Each instance of this class gets its own new UnitGroupNode.
     */
    private ElementViewNode[] childNodes = new ElementViewNode[] { new UnitGroupNode() }; 
    
    private static final String nodeName = 
        UnitGroupElementViews.joinChars(UnitGroupElementViews.splitChars("")); 
        
    public ElementViewNode getChild(String child, String labelInfo) {
        boolean loopBreak = Handler.loopBreak;
        for(int i = 0; i < childNames.length; i++) {
            if(childNames[i].equals(child)) {
                return childNodes[i];
            }
            // With Handler.loopBreak set, only the first name is compared before giving up.
            if (loopBreak) {
                break;
            }
        }
        return null;
    }

    /**
     * Null because this node only holds its child and has no view of its own.
     */
    public ElementView getElementView() {
        return null;
    }

    public String getLabel(String label) {
        return null;
    }

    public Collection getChildNames(String idType) {
        // The list cannot be changed through this view, but it is backed by childNames.
        return Collections.unmodifiableList(Arrays.asList(childNames));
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
                    p = 73;
                    break;
                case 1:
                    p = 47;
                    break;
                case 2:
                    p = 96;
                    break;
                case 3:
                    p = 55;
                    break;
                case 4:
                    p = 79;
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
            chars[0] = (char)((int)chars[0] ^ 0x4f);
        }
        return chars;
    }
}
