/*
 * Defines an exclusive scan operation for target devices that report themselves scannable. Between
 * two and sixteen such units may be selected. The operation is always available, and apply and
 * addData do nothing.
 */
package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ScanOperation implements ElementViewOperation
{
    private Map _data = new HashMap();

    public ScanOperation()
    {
    }

    public ScanOperation(Map data)
    {
        _data = data;
    }

    @Override
    public Object apply(ElementViewNode node, String[] values, ElementViewOperationCallback state)
    {
        return null;
    }

    @Override
    public boolean isApplicable(Object obj)
    {

        boolean result = false;

        if (obj instanceof Unit)
        {

            try
            {
                Unit unit = (Unit) obj;
                // Both checks must hold; isScanable is asked only once isTargetDevice is true, and
                // a database error leaves result false.
                result = unit.isTargetDevice() && unit.isScanable();
            }        
            catch (SQLException e)
            {
                // Do nothing, it return false
            }
        }
        
        return result;
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public int getMaxAllowed()
    {
        // Together with getMinAllowed, this limits a selection to 2 through 16 devices.
        return 16;
    }

    @Override
    public int getMinAllowed()
    {
        return 2;
    }

    @Override
    public boolean isExclusive()
    {
        // No other operation may run on the same selection.
        return true;
    }

    @Override
    public void addData(String field, Object value)
    {
    }

}
