/*
 * For the thread user, saves one HiddenUnitMapping row per selected unit id in the shared
 * transaction, and offers the operation only for units that user doesn't hide yet.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.model.HiddenUnitMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hides the selected units from the current user's views; UnhideOperation shows them again.
 */
public class HideOperation extends AbstractTransactionOperation
{
    private Map data = new HashMap();

    public HideOperation()
    {
    }

    public HideOperation(Map map)
    {
        data = map;
    }

    protected void applyTo(String id, List done) throws SQLException
    {
        // the id is the oid of a unit to hide for the current user
        User user = User.getThreadUser();
        long unitId = Long.parseLong(id);
        // The check keeps a second row from being saved when the unit is already hidden for this
        // user, so hiding twice leaves one mapping per user and unit.
        if (!HiddenUnitMapping.isHidden(transaction, user, unitId))
        {
            HiddenUnitMapping mapping = new HiddenUnitMapping();
            mapping.setUserId(user.getOid());
            mapping.setUnitId(unitId);
            mapping.save(transaction);
        }
    }

    // enabled for the units that the current user doesn't hide yet
    public boolean isApplicable(Object o)
    {
        try
        {
            return o instanceof Unit && !HiddenUnitMapping.isHidden(transaction, User.getThreadUser(), (Unit) o);
        }
        catch (SQLException e)
        {
            // A database error disables the operation for that element rather than failing the
            // page.
            return false;
        }
    }
}
