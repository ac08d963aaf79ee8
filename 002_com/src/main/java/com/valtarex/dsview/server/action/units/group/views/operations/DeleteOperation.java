/*
 * Deletes the selected unit groups inside the operation's transaction. applyTo runs for each
 * selected id and adds the hierarchy name of everything it deletes to one shared list. applied
 * then writes a single audit entry that holds all of those names. Descendants are always deleted
 * before their parent.
 */
package com.valtarex.dsview.server.action.units.group.views.operations;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.units.views.operations.AbstractTransactionOperation;
import com.valtarex.dsview.server.auth.TargetHiearchy;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes the selected unit groups of a unit group view with all their descendant groups, and
 * logs the deleted names.
 */
public class DeleteOperation extends AbstractTransactionOperation
{
    /**
     * Deletes every descendant group of the given unit group, deepest first, adding the
     * hierarchy name of each to deletedNames.
     */
    public static void deleteUnitGroupChildren(TransactionManager tm, UnitGroup group, List<String> deletedNames)
        throws SQLException
    {
        // The child oids come back as Long objects.
        for (Iterator i = TargetHiearchy.getChildGroups(group.getOid()).iterator(); i.hasNext();)
        {
            UnitGroup child = UnitGroup.find(tm, ((Long)i.next()).longValue());
            if (child == null)
            {
                // A child that no longer exists is skipped.
                continue;
            }
            // Deletion is post-order: for A with child B, which has child C, the names arrive as
            // C, B, then A from applyTo.
            deleteUnitGroupChildren(tm, child, deletedNames);
            deletedNames.add(child.getHiearchyName(tm));
            child.delete(tm);
        }
    }

    /**
     * id is parsed as a long, so text that is not a number throws NumberFormatException.
     */
    protected void applyTo(String id, List deleted) throws SQLException
    {
        UnitGroup group = UnitGroup.find(transaction, Long.parseLong(id));
        // Missing and system-defined groups are skipped. Only the selected group itself is tested,
        // not its descendants.
        if (group == null || group.isSystemDefined(transaction))
        {
            return;
        }
        deleteUnitGroupChildren(transaction, group, deleted);
        deleted.add(group.getHiearchyName(transaction));
        group.delete(transaction);
    }

    protected void applied(List deleted) throws SQLException
    {
        // Nothing is logged when nothing was deleted.
        if (!deleted.isEmpty())
        {
            User user = User.getThreadUser();
            // All the names travel as one parameter, separated by the NUL character.
            AuditLogService.log(user.getActiveDomain(), AuditEvent.EVENT_UNIT_GROUP_DELETED, user.getName(),
                new String[] { String.join("\0", deleted) });
        }
    }

    public boolean isApplicable(Object o)
    {
        // Only unit group members can be selected for this deletion.
        return o instanceof UnitGroup;
    }
}
