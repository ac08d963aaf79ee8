/*
 * Builds the node of one named view. The view's unit types come from DynamicUnitGroup.getViewTypes
 * for the thread user's active domain and are kept only when that user can access them. With
 * groupedByType set, getChildNames and getChild expose one child per accessible type, named by a
 * leading 'c' and the type name, and getElementView answers null. Otherwise no children are
 * listed, and the inner TypesView merges the members of every accessible type. The type lookups
 * run again on every call, so nothing is cached between requests.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A view other than the built-in ones (a plug-in's view, the unmanaged appliances): the units of
 * the unit types that the view maps. Grouped by type, its children are those types ('c' and the
 * type, as the appliance and target device views name them); else it shows the units itself.
 */
public class ViewNode implements UnitElementViewNode
{
    private final String viewName;
    private final boolean groupedByType;

    ViewNode(String viewName, boolean groupedByType)
    {
        this.viewName = viewName;
        this.groupedByType = groupedByType;
    }

    static boolean isGroupedByType(ViewNode node)
    {
        return node.groupedByType;
    }

    /**
     * Keeps only the view's types that are non-null and accessible to the thread user. A database
     * error gives an empty list, so the view then shows no children and no members.
     */
    private Collection accessibleTypes()
    {
        List types = new ArrayList();
        try
        {
            for (Iterator it = DynamicUnitGroup.getViewTypes(User.getThreadUser().getActiveDomain(), viewName)
                    .iterator(); it.hasNext();)
            {
                DynamicUnitGroup type = (DynamicUnitGroup) it.next();
                if (type != null && type.isAccessible(User.getThreadUser()))
                {
                    types.add(type);
                }
            }
        }
        catch (SQLException e)
        {
            // no types to show
        }
        return types;
    }

    public Collection getChildNames(String category)
    {
        if (!groupedByType)
        {
            return Collections.EMPTY_LIST;
        }
        List names = new ArrayList();
        for (Iterator it = accessibleTypes().iterator(); it.hasNext();)
        {
            // The 'c' prefix is what getChild checks and strips: a type named "T1" becomes the
            // child "cT1".
            names.add("c" + ((DynamicUnitGroup) it.next()).getName());
        }
        // The names are sorted by UnitDisplayTypeComparator for this node and wrapped
        // unmodifiable, so callers can't reorder what is shown.
        Collections.sort(names, new UnitDisplayTypeComparator(this));
        return Collections.unmodifiableList(names);
    }

    public ElementViewNode getChild(String name, String category)
    {
        // Rejects any name that is not a 'c' followed by at least one character; for "cT1" the
        // lookup below uses "T1".
        if (!groupedByType || name.length() < 2 || name.charAt(0) != 'c')
        {
            return null;
        }
        try
        {
            DynamicUnitGroup type =
                DynamicUnitGroup.getViewTypes(User.getThreadUser().getActiveDomain(), viewName, name.substring(1));
            // Access is checked again here, so a hand-built child name for a type the user can't
            // access still gives null.
            if (type != null && type.isAccessible(User.getThreadUser()))
            {
                return new BasicUnitElementViewNode(TypeUtil.getUnitDisplayType(name.substring(1), false),
                    false, type, false, viewName, null);
            }
        }
        catch (SQLException e)
        {
        }
        return null;
    }

    public ElementView getElementView()
    {
        // Only the ungrouped view has members of its own; when grouped, the members sit in the
        // type children.
        return groupedByType ? null : new TypesView();
    }

    public String getLabel(String category)
    {
        return UnitElementViews.getViewLabel(viewName);
    }

    public void addUnitToView(TransactionManager tm, Unit unit)
    {
    }

    public int getViewMemberType()
    {
        return -1;
    }

    /** The units of all the view's types. */
    private class TypesView implements ElementView
    {
        public Collection getMembers(boolean subgroup, String name)
        {
            // The LinkedHashSet drops a unit reached through two types and keeps the order of
            // first appearance: types A{u1,u2} and B{u2,u3} give u1,u2,u3.
            Set members = new LinkedHashSet();
            for (Iterator it = accessibleTypes().iterator(); it.hasNext();)
            {
                members.addAll(((DynamicUnitGroup) it.next()).getMembers(subgroup, name));
            }
            return new ArrayList(members);
        }

        public boolean isEmpty(String name)
        {
            // Answers by the number of accessible types, not by their members, so a view with one
            // accessible type that has no units counts as not empty.
            return accessibleTypes().isEmpty();
        }

        public boolean isMember(Object value, String name)
        {
            for (Iterator it = accessibleTypes().iterator(); it.hasNext();)
            {
                if (((DynamicUnitGroup) it.next()).isMember(value, name))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
