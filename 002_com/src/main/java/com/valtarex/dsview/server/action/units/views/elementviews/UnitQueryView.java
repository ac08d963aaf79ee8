/*
 * Holds a query's where clause and its bound values, and answers each view question by running
 * Unit.findAll again with a fresh RightsUnitFilter. isEmpty and isMember both go through
 * getMembers, so every call queries the database anew and nothing is cached.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

/**
 * The units that a query of the units table finds and the user has a right on: the units of a
 * site, of a custom field value.
 */
class UnitQueryView implements ElementView
{
    private final String where;
    private final Object[] vars;

    UnitQueryView(String where, Object[] vars)
    {
        this.where = where;
        this.vars = vars;
    }

    public Collection getMembers(boolean subgroup, String viewName)
    {
        try
        {
            return Unit.findAll(where, vars, new RightsUnitFilter());
        }
        catch (SQLException e)
        {
            // A database error shows as an empty view rather than as an exception, so isEmpty then
            // answers true and isMember false.
            return Collections.EMPTY_LIST;
        }
    }

    public boolean isEmpty(String viewName)
    {
        return getMembers(false, viewName).isEmpty();
    }

    public boolean isMember(Object value, String viewName)
    {
        return value instanceof Unit && getMembers(false, viewName).contains(value);
    }
}
