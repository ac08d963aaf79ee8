/*
 * Hides the root unit group from a navigation tree: isAccessible casts the resource to UnitGroup
 * and returns false for the root and true for any other group, while a non-UnitGroup resource
 * throws ClassCastException.
 */
package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;

import java.util.Collection;

import org.w3c.dom.Element;

public class UnitGroupMembersUnitNavNode extends NavNodeTree
{
    public UnitGroupMembersUnitNavNode(Element context)
    {
        super(context);
    }
    
    protected boolean isAccessible(DbBean resource, Collection authorizations)
    {
        UnitGroup unitGroup = (UnitGroup) resource;
        
        //do not include root
        return unitGroup.isRoot() ? false : true;
    }
}
