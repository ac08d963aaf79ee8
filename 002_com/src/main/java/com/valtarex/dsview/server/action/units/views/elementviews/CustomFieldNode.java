/*
 * Root of the custom view. Its child names are the distinct non-empty first custom field values of
 * the active domain's units, sorted by CustomFieldNodeComparator. A name maps back to a CustomNode
 * for that value. The root has no view of its own and takes no units.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The custom view: one child per value of the first custom field among the units the user has a
 * right on; each child (a CustomNode) lists the values of the second custom field of its units.
 */
public class CustomFieldNode implements UnitElementViewNode
{
    public Collection getChildNames(String viewName)
    {
        // The where clause limits the values to the thread user's active domain; field 0 selects
        // the first custom field.
        List names = new ArrayList(CustomNode.values(
            "o.domainId = ?1", new Object[] { Long.valueOf(User.getThreadUser().getActiveDomainId()) }, 0));
        Collections.sort(names, new CustomFieldNodeComparator(this));
        return Collections.unmodifiableList(names);
    }

    public ElementViewNode getChild(String name, String viewName)
    {
        // Null and empty names give no child, which matches values, since values never holds an
        // empty string.
        return name == null || name.length() == 0 ? null : new CustomNode(name);
    }

    public ElementView getElementView()
    {
        return null;
    }

    public String getLabel(String viewName)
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
}
