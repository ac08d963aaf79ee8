package com.valtarex.dsview.server.action.units.views.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.HiddenUnitMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hides the selected units from the current user's views; UnhideOperation shows them again.
 */
public class HideOperation implements ElementViewOperation
{
    @Inject
    protected static TransactionManager transaction;

    private Map data = new HashMap();

    public HideOperation()
    {
    }

    public HideOperation(Map map)
    {
        data = map;
    }

    public Object apply(ElementViewNode parent, String[] ids, ElementViewOperationCallback callback)
    {
        User user = User.getThreadUser();
        // Each id is the oid of a unit to hide for the current user
        try
        {
            transaction.begin();

            for (int i = 0; i < ids.length; i++)
            {
                callback.setProgress(100 * i / ids.length, null);

                long unitId = Long.parseLong(ids[i]);
                if (!HiddenUnitMapping.isHidden(transaction, user, unitId))
                {
                    HiddenUnitMapping mapping = new HiddenUnitMapping();
                    mapping.setUserId(user.getOid());
                    mapping.setUnitId(unitId);
                    mapping.save(transaction);
                }
            }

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

    // enabled for the units that the current user doesn't hide yet
    public boolean isApplicable(Object o)
    {
        try
        {
            return o instanceof Unit && !HiddenUnitMapping.isHidden(transaction, User.getThreadUser(), (Unit) o);
        }
        catch (SQLException e)
        {
            return false;
        }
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
