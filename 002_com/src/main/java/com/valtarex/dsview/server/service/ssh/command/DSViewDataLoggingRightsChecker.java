/*
 * Checks one fixed target, given by OID at construction, against whichever user is bound to the
 * calling thread. The answer therefore depends on the thread that calls hasAccessRights.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

/**
 * Whether the session's user (the thread's user) may view the data log of the
 * target device.
 */
public class DSViewDataLoggingRightsChecker implements DataLoggingRightsChecker
{
    private final Long targetOid;

    public DSViewDataLoggingRightsChecker(Long targetOid)
    {
        this.targetOid = targetOid;
    }

    @Override
    public boolean hasAccessRights()
    {
        User user = User.getThreadUser();
        try
        {
            // A null OID, a null unit from find, or no thread user all give false. Any exception
            // while finding the unit or its rights is logged and also gives false.
            Unit target = targetOid == null ? null : Unit.find(targetOid.longValue());
            return user != null && target != null
                    && user.getTargetRights(target).hasRight(Rights.UNIT_VIEW_DATA_LOGGING);
        }
        catch (Exception e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
            return false;
        }
    }
}
