/*
 * Offers a rights operation on controllers and target devices that is available only when the
 * thread's user holds domain right 22. Availability is computed once, in either constructor, so a
 * later change to that user's rights does not alter isAvailable on an existing instance. apply and
 * addData do nothing. Any number of units from one upward may be selected, alongside other
 * operations.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class RightsOperation implements ElementViewOperation
{
    private Map _data = new HashMap();

    /**
     * Stays false unless checkAvailability finds the right; a database error also leaves it false.
     */
    private boolean _available = false;

    public RightsOperation()
    {
        checkAvailability();
    }

    @Override
    public void addData(String field, Object value)
    {
    }

    public RightsOperation(Map parameters)
    {
        _data = parameters;
        checkAvailability();
    }

    private void checkAvailability()
    {
        try
        {
            // Availability depends on whichever user getThreadUser returns on the thread that
            // constructs this object.
            User user = User.getThreadUser();
            _available = user.getDomainRights().hasRight(22);
        }
        catch (SQLException e)
        {
            _available = false;
        }
    }

    @Override
    public Object apply(ElementViewNode node, String[] values, ElementViewOperationCallback state)
    {
        return null;
    }

    @Override
    public boolean isAvailable()
    {
        return _available;
    }

    @Override
    public boolean isApplicable(Object unit)
    {
        boolean result = false;
        try
        {
            // The cast is unchecked, so a non-Unit argument throws ClassCastException rather than
            // returning false.
            Unit dev = (Unit) unit;
            if (dev.isController() || dev.isTargetDevice())
            {
                result = true;
            }
        }
        catch (SQLException e)
        {
            // not applicable, return false
        }
        return result;
    }

    @Override
    public int getMaxAllowed()
    {
        // No upper bound on the number of selected units.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMinAllowed()
    {
        return 1;
    }

    @Override
    public boolean isExclusive()
    {
        return false;
    }
}
