/*
 * Holds the one running poller, set by its constructor and cleared by stop, and turns a status
 * hint into an immediate poll of the hinted unit.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

/**
 * The way to the running unit status poller: a hint (a status a trap
 * reported) has the poller poll its unit at once.
 */
public class UnitStatusPollerService
{
    private static volatile UnitStatusPoller poller;

    private UnitStatusPollerService()
    {
    }

    static void setPoller(UnitStatusPoller running)
    {
        poller = running;
    }

    public static void addSerialPollerHint(UnitStatus hint)
    {
        // Read once, so the null check and the call use the same poller even if stop clears it in
        // between.
        UnitStatusPoller current = poller;
        if (current == null || hint == null)
        {
            return;
        }
        try
        {
            Unit unit = Unit.find(hint.getOid());
            if (unit != null)
            {
                // Unlike a polling cycle, this makes no check of the owning server or of the
                // controller flag.
                current.poll(unit);
            }
        }
        catch (SQLException e)
        {
            Trace.logError(UnitStatusPollerService.class.getName(), e.getMessage(), e);
        }
    }
}
