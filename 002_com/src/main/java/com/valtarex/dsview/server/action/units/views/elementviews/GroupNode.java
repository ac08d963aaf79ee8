package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.UnitGroupMapping;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class GroupNode implements UnitElementViewNode
{
    private UnitGroup ug;

    private GroupElementView elementView;

    private boolean isGroup = false;
    
    // Guice-injected transaction manager
    @Inject
    protected static TransactionManager transaction;
    
    // Class strings
    private static final String[] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    
    /**
     * Create null-group pointer
     */
    public GroupNode()
    {
        ug = null;
        elementView = null;
        isGroup = false;
    }

    /**
     * Creates a instance by passing a group
     * 
     * @param unitGroup
     */
    public GroupNode(UnitGroup unitGroup, boolean isGroup)
    {
        this.isGroup = false;
        this.ug = unitGroup;
        this.isGroup = isGroup;
        this.elementView = new GroupElementView(ug, this.isGroup);
    }

    /**
     * Get the UnitGroup associated with this class if one is present
     * 
     * @return UnitGroup
     */
    public UnitGroup getUnitGroup()
    {
        return ug;
    }

    /**
     * Returns the group by the group id given, returning 'GroupNode'
     * class on success
     * 
     * @param path -
     *            a type character followed by the group id as a Long value
     */
    public ElementViewNode getChild(String path, String category)
    {
        boolean isGroup = path.charAt(0) == 'g';
        long oid = 0;
        GroupNode gn = null;
        try
        {
            oid = Long.parseLong(path.substring(1));
            UnitGroup ug = UnitGroup.find(oid);
            if (ug == null)
            {
                // doesn't exist.
                return null;
            }
            if (ug.isHidden())
            {
                // hidden group.
                return null;
            }
            if (!ug.hasAccessibleUnit(User.getThreadUser()))
            {
                // has no accessible units.
                return null;
            }
            if (!isGroup
                && (User.getThreadUser().getDomainId() != User.getThreadUser().getActiveDomainId()
                    || (ug.getOwnerId() != User.getThreadUser().getOid() && !TargetHiearchy.getInstance().getParents(
                        ug.getOid()).isEmpty())))
            {
                return null;
            }
            gn = new GroupNode(ug, isGroup);
        } catch (SQLException e)
        {
            Trace.logError(strings[7], strings[6], e);
        }
        return gn;
    }

    /**
     * Collects the ids of the visible root level groups of the active domain;
     * groups of type 2 must also have a unit the user can access.
     * 
     * @return Collection of group Id's in the form of string values
     */
    private ArrayList getRootGroupIds()
    {
        ArrayList ret = new ArrayList();
        try
        {
            for (Iterator it = UnitGroup.getRootLevelGroups(transaction, User.getThreadUser().getActiveDomain()).iterator(); it.hasNext();)
            {
                UnitGroup ug = (UnitGroup) it.next();
                if (ug.getType() != 2)
                {
                    if (!ug.isHidden())
                    {
                        ret.add("" + String.valueOf(ug.getOid()));
                    }
                    continue;
                }
                if (ug.hasAccessibleUnit(User.getThreadUser()))
                {
                    if (!ug.isHidden())
                    {
                        ret.add("" + String.valueOf(ug.getOid()));
                    }
                }
            }
        } catch (SQLException e)
        {
            Trace.logError(strings[2], strings[3], e);
        }
        return ret;
    }

    /**
     * Using the ug Id we need to grab child groups for this group
     * 
     * @return Collection of group Id's in the form of string values
     */
    private ArrayList getChildGroupIds()
    {
        ArrayList retGroups = new ArrayList();
        if (ug == null)
        {
            return retGroups;
        }
        Set unitGroups = TargetHiearchy.getInstance().getChildGroups(ug.getOid());
        if (unitGroups.isEmpty())
        {
            return retGroups;
        }
        try
        {
            for (Iterator it = unitGroups.iterator(); it.hasNext();)
            {
                Object gId = it.next();
                UnitGroup ug = UnitGroup.find(transaction, ((Long) gId).longValue());
                if (ug == null)
                    continue;
                if (ug.isHidden())
                {
                    continue;
                }
                if (ug.getType() != 2)
                {
                    retGroups.add("" + String.valueOf(((Long) gId).longValue()));
                    continue;
                }
                retGroups.add("" + String.valueOf(((Long) gId).longValue()));
            }
        } catch (SQLException e)
        {
            Trace.logError(strings[0], strings[1], e);
        }
        return retGroups;
    }

    /**
     * Returns a collection of strings of valid tag names that may be passed in
     * getChild().
     */
    public Collection getChildNames(String category)
    {
        ArrayList ret = null;

        if (ug == null)
        {
            ret = getRootGroupIds();
        }
        else
        {
            ret = getChildGroupIds();
        }
        // Sorting the list.
        Collections.sort(ret, new GroupNodeComparator(this));
        return Collections.unmodifiableList(ret);
    }

    /**
     * returns the ElementView associated with this node if it has one, or
     * returns null (can't browse)
     */
    public ElementView getElementView()
    {
        return elementView;
    }

    /**
     * Passes back the name of the group, or the label of the group view if
     * there is no group
     */
    public String getLabel(String category)
    {
        String retStr = "";
        if (ug == null)
        {
            try
            {
                TypeMapping mapping =
                    TypeMapping.findTypebyExternalValue(
                        10,
                        Views.UNIT_GROUP_VIEW,
                        0);
                String fieldName = mapping.getInternalValue() + "";
                Views unitGroupView = Views.find(strings[4], new Object[] {fieldName});
                retStr = DSViewI18n.getResourceBundle().getString(unitGroupView.getNameResource());
            } catch (Exception e)
            {
                retStr = DSViewI18n.getResourceBundle().getString(strings[5]);
            }
        } else
        {
            retStr = ug.getName();
        }
        return retStr;
    }

    /**
     * Needed to implement UnitElementViewNode interface
     */
    public int getViewMemberType()
    {
        return -1;
    }

    /**
     * Adds the unit to the UnitGroup for this node.
     */
    public void addUnitToView(TransactionManager tm, Unit unit) throws SQLException
    {
        // do nothing since system defined
        if (ug.isSystemDefined(tm)){
            return;
        }
        UnitGroupMapping ugm = GlobalInjectService.getService(UnitGroupMapping.class);
        if (unit.getOid() == -1L){
            // unit isn't in the database yet, add so we can add to group
            unit.save(tm);
        }
        ugm.setUnitId(unit.getOid());
        ugm.setUnitGroupId(ug.getOid());
        ugm.save(tm);
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
