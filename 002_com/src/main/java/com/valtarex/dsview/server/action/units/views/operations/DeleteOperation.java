/*
 * Loads each selected unit by its numeric id in the shared transaction and deletes it through
 * UnitHelper, passing the list that applied later hands to logUnitDeletedEvent, so one deletion
 * event is logged for the whole selection.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes the selected units of a unit view, with their connections, and logs each deletion.
 */
public class DeleteOperation extends AbstractTransactionOperation
{
    private Map data = new HashMap();

    public DeleteOperation()
    {
    }

    public DeleteOperation(Map map)
    {
        data = map;
    }

    protected void applyTo(String id, List deleted) throws SQLException
    {
        // A non-numeric id throws NumberFormatException, which the base apply doesn't catch; an id
        // with no unit behind it is skipped.
        Unit unit = Unit.find(transaction, Long.parseLong(id));
        if (unit != null)
        {
            UnitHelper.deleteUnit(unit, transaction, false, deleted, null);
        }
    }

    protected void applied(List deleted) throws SQLException
    {
        UnitHelper.logUnitDeletedEvent(deleted, false);
    }

    public boolean isApplicable(Object o)
    {
        return o instanceof Unit;
    }
}
