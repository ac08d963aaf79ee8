package com.valtarex.dsview.server.action.units.group.views.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes the selected unit groups of a unit group view with all their descendant groups, and
 * logs the deleted names.
 */
public class DeleteOperation implements ElementViewOperation
{
    @Inject
    protected static TransactionManager transaction;

    /**
     * Deletes every descendant group of the given unit group, deepest first, adding the
     * hierarchy name of each to deletedNames.
     */
    public static void deleteUnitGroupChildren(TransactionManager tm, UnitGroup group, List<String> deletedNames)
        throws SQLException
    {
        for (Iterator i = TargetHiearchy.getChildGroups(group.getOid()).iterator(); i.hasNext();)
        {
            UnitGroup child = UnitGroup.find(tm, ((Long)i.next()).longValue());
            if (child == null)
            {
                continue;
            }
            deleteUnitGroupChildren(tm, child, deletedNames);
            deletedNames.add(child.getHiearchyName(tm));
            child.delete(tm);
        }
    }

    public Object apply(ElementViewNode parent, String[] ids, ElementViewOperationCallback callback)
    {
        List<String> deleted = new ArrayList<String>();
        try
        {
            transaction.begin();
            for (int i = 0; i < ids.length; i++)
            {
                callback.setProgress(100 * i / ids.length, null);
                UnitGroup group = UnitGroup.find(transaction, Long.parseLong(ids[i]));
                if (group == null || group.isSystemDefined(transaction))
                {
                    continue;
                }
                deleteUnitGroupChildren(transaction, group, deleted);
                deleted.add(group.getHiearchyName(transaction));
                group.delete(transaction);
            }
            if (!deleted.isEmpty())
            {
                User user = User.getThreadUser();
                AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_GROUP_DELETED, user.getName(),
                    new String[] { String.join("\0", deleted) });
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

    public boolean isApplicable(Object o)
    {
        return o instanceof UnitGroup;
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
