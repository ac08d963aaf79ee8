/*
 * Resolves the unit group shown by a group element view and supplies the names of its two root
 * nodes. getElement turns the element id into a number and looks the group up. It gives null when
 * the id is not a number or when the lookup fails with a database error. The two root names are
 * built once, when the class loads, and each getter returns one entry of that array.
 */
package com.valtarex.dsview.server.action.units.group.views;

import com.valtarex.dsview.server.framework.elementview.AbstractElementViewAction;
import com.valtarex.dsview.server.model.UnitGroup;

import java.sql.SQLException;

public abstract class AbstractUnitGroupViewAction extends
		AbstractElementViewAction {
	
	public AbstractUnitGroupViewAction() {};

	/**
	 * Callers must treat null as "no such group". A null id also lands here, since Long.parseLong
	 * throws NumberFormatException for null.
	 */
	public Object getElement(String elementId) {
		try {
			long id = Long.parseLong(elementId);
			return UnitGroup.find(id);
		} catch (SQLException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
    /**
     * Index 0 holds the element-view root name and index 1 the navigation root name.
     */
    private static final String[] rootNodeNames = {
        AbstractUnitGroupViewAction.joinChars(AbstractUnitGroupViewAction.splitChars("")), AbstractUnitGroupViewAction.joinChars(AbstractUnitGroupViewAction.splitChars(""))};
    
    public String getRootElementViewNode() {
        return rootNodeNames[0];        
    }
    
    
    public String getRootNavNode() {
        return rootNodeNames[1];
    }
    /**
     * Changes each char in place by XOR with a key picked by its position modulo 5, so index 5
     * reuses the key of index 0, and interns the result.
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
                    p = 110;
                    break;
                case 1:
                    p = 13;
                    break;
                case 2:
                    p = 92;
                    break;
                case 3:
                    p = 119;
                    break;
                case 4:
                    p = 117;
                    break;
            }
            chars[i] = (char)((int)chars[i] ^ p);
        }
        return String.valueOf(chars).intern();
    }

    /**
     * XORs the first char with a fixed value only when the text has fewer than two chars; longer
     * text comes back unchanged in the new array from toCharArray.
     */
    private static char[] splitChars(String value)
    {
        char[] chars = value.toCharArray();
        int length = chars.length;
        if (length < 2)
        {
            chars[0] = (char)((int)chars[0] ^ 0x75);
        }
        return chars;
    }
}
