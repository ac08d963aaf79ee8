package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

/**
 * An element view node of the units views: a unit can be added to the view it stands for.
 */
public interface UnitElementViewNode extends ElementViewNode
{
    /**
     * Makes the unit a member of this node's view.
     */
    public void addUnitToView(TransactionManager tm, Unit unit) throws SQLException;

    /**
     * @return the kind of unit this node's view holds, -1 when any
     */
    public int getViewMemberType();
}
