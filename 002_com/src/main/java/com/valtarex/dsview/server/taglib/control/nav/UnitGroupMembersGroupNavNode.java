/*
 * Hides the unassigned unit group from a navigation tree: isAccessible treats the resource as a
 * UnitGroup and reports it accessible unless it is flagged unassigned. If that check raises a
 * database error, the error is logged and the group is treated as not accessible, so it is left
 * out rather than shown.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.Collection;

import org.w3c.dom.Element;

public class UnitGroupMembersGroupNavNode extends NavNodeTree
{
    public UnitGroupMembersGroupNavNode(Element context)
    {
        super(context);
    }
    
    protected boolean isAccessible(DbBean resource, Collection authorizations)
    {
        try
        {
            // The cast assumes callers pass only UnitGroup resources; any other DbBean type throws
            // ClassCastException here, and that exception is not caught.
            UnitGroup unitGroup = (UnitGroup) resource;
            
            //do not include unassigned group
            return !unitGroup.isUnassigned();
        }
        catch(SQLException se)
        {
            Trace.logError(strings[1], strings[0], se);
            return false;
        }
    }
    private static final String[] strings;
    static
    {
        String[] sa = new String[]{
            "",
            "",
        };
        sa[0] = decodeString(charsOf(sa[0]));
        sa[1] = decodeString(charsOf(sa[1]));
        strings = sa;
    }
    /**
     * A one-character input has its char XORed with an extra key before decodeString runs.
     */
    private static char[] charsOf(String string) 
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) 
        {
            chars[0] ^= '$';
        }
        return chars;
    }
    private static String decodeString(char[] chars) 
    {
        for (int i = 0, length = chars.length; i < length; i++) 
        {
            chars[i] ^= ((i % 5 > 3) ? ((i % 5 == 4) ? '$' :
            ' ') : ((i % 5 > 1) ? ' ' : ((i % 5 > 0) ? '\b' : 'M')));
        }
        
        return (new String(chars)).intern();
    }
}
