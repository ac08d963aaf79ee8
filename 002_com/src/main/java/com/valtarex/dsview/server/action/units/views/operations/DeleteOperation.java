package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.Unit;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes the selected units of a unit view, with their connections, and logs each deletion.
 */
public class DeleteOperation implements ElementViewOperation
{
    @Inject
    protected static TransactionManager transaction;

    private Map data = new HashMap();

    public DeleteOperation()
    {
    }

    public DeleteOperation(Map map)
    {
        data = map;
    }

    public Object apply(ElementViewNode parent, String[] ids, ElementViewOperationCallback callback)
    {
        List deleted = new ArrayList();
        try
        {
            transaction.begin();

            for (int i = 0; i < ids.length; i++)
            {
                callback.setProgress(100 * i / ids.length, null);

                Unit unit = Unit.find(transaction, Long.parseLong(ids[i]));
                if (unit != null)
                {
                    UnitHelper.deleteUnit(unit, transaction, false, deleted, null);
                }
            }
            UnitHelper.logUnitDeletedEvent(deleted, false);

            callback.setProgress(100, null);
        }
        catch (SQLException e)
        {
            callback.addError("error.database");
            transaction.setRollbackOnly();
        }
        finally
        {
            transaction.end();
        }
        return null;
    }

    public boolean isAvailable()
    {
        return true;
    }

    public boolean isApplicable(Object o)
    {
        return o instanceof Unit;
    }

    public boolean isExclusive()
    {
        return false;
    }

    public int getMaxAllowed()
    {
        return Integer.MAX_VALUE;
    }

    public int getMinAllowed()
    {
        return 1;
    }

    public void addData(String key, Object value)
    {
    }
}
