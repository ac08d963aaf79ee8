/*
 * A first custom field value in the custom view. Its own view queries the active domain's units
 * that hold the value. Each child is keyed by a second custom field value and gets a query that
 * adds that value as a third condition. The domain is read from the thread user at each call
 * through vars, so the node follows a change of active domain.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A value of the first custom field in the custom view: shows the units that hold it; its children
 * are the values of the second custom field among them. A unit added here gets the value.
 */
public class CustomNode implements UnitElementViewNode
{
    private final String custom0;

    CustomNode(String custom0)
    {
        this.custom0 = custom0;
    }

    static String getCustom0(CustomNode node)
    {
        return node.custom0;
    }

    /** The distinct non-empty values of the first (field 0) or second (field 1) custom field of the units found. */
    static Set values(String where, Object[] vars, int field)
    {
        Set values = new HashSet();
        // Members of a query view, without descendants; the view name passed is null.
        for (Iterator it = new UnitQueryView(where, vars).getMembers(false, null).iterator(); it.hasNext();)
        {
            Unit unit = (Unit) it.next();
            String value = field == 0 ? unit.getCustom0() : unit.getCustom1();
            // Null and empty values are skipped and the set drops duplicates, so ten units sharing
            // one value give one name.
            if (value != null && value.length() != 0)
            {
                values.add(value);
            }
        }
        return values;
    }

    private Object[] vars()
    {
        // Order matters: ?1 is the active domain id and ?2 is this node's value.
        return new Object[] { Long.valueOf(User.getThreadUser().getActiveDomainId()), custom0 };
    }

    public Collection getChildNames(String viewName)
    {
        // Field 1 selects the second custom field among the units holding this node's value.
        List names = new ArrayList(values("o.domainId = ?1 and o.custom0 = ?2", vars(), 1));
        Collections.sort(names, new CustomNodeComparator(this));
        return Collections.unmodifiableList(names);
    }

    public ElementViewNode getChild(String name, String viewName)
    {
        if (name == null || name.length() == 0)
        {
            return null;
        }
        Object[] vars = vars();
        // Reuses ?1 and ?2 from vars and adds the child name as ?3; additions go through
        // CustomField2Membership built with this node and the name.
        return new BasicUnitElementViewNode(name, false,
            new UnitQueryView("o.domainId = ?1 and o.custom0 = ?2 and o.custom1 = ?3",
                new Object[] { vars[0], vars[1], name }),
            true, viewName, new CustomField2Membership(this, name));
    }

    public ElementView getElementView()
    {
        return new UnitQueryView("o.domainId = ?1 and o.custom0 = ?2", vars());
    }

    public String getLabel(String viewName)
    {
        return custom0;
    }

    /** Gives the unit this node's value; its second custom field stays. */
    public void addUnitToView(TransactionManager tm, Unit unit) throws SQLException
    {
        // Delegates to CustomFieldMembership, built with this node and the unit's own current
        // second value.
        new CustomFieldMembership(this, unit.getCustom1()).addUnitToView(tm, unit);
    }

    public int getViewMemberType()
    {
        return -1;
    }
}
