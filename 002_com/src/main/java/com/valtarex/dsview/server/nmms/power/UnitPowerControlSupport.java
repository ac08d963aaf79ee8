/*
 * Reports power state and runs power operations for units through the power feature of NMMs. A
 * connection's state uses the first connection path to its end point and the power feature of the
 * NMM of the connection's user-side unit. The power operations instead try every path to the unit
 * and use the feature that ConnectionPathHelper finds for each path. Errors are logged rather than
 * thrown, so callers see POWER_UNKNOWN or false.
 */
package com.valtarex.dsview.server.nmms.power;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PowerControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.PowerFeatureInterface;
import com.valtarex.dsview.server.service.unitstatus.ConnectionStatus;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The power state of a unit's power connections: each is asked of the power
 * feature of the power device (the user side of the connection).
 */
public class UnitPowerControlSupport implements PowerControlFeatureInterface
{
    /** The name of the power feature of an NMM. */
    private static final String POWER_FEATURE = "Power";

    /**
     * Keeps no state, so there is nothing to set up.
     */
    public void init(Nmm nmm, Element element) throws ExceptionRequestFailed
    {
    }

    /** @return the power state of a power connection; POWER_UNKNOWN if the power device can't tell */
    public int getPowerState(UnitConnection connection)
    {
        try
        {
            ConnectionPath path = getPath(connection);
            PowerFeatureInterface power = getPowerFeature(connection);
            // Both a path and a power feature are needed; lacking either gives POWER_UNKNOWN, just
            // as a failed query does.
            if (path != null && power != null)
            {
                return power.getPowerState(path);
            }
        }
        catch (NmmOperationException e)
        {
            Trace.logError(UnitPowerControlSupport.class.getName(), String.valueOf(connection), e);
        }
        return ConnectionStatus.POWER_UNKNOWN;
    }

    public List getPowerState(List connections)
    {
        List states = new ArrayList();
        for (Iterator i = connections.iterator(); i.hasNext();)
        {
            UnitConnection connection = (UnitConnection) i.next();
            ConnectionStatus status = new ConnectionStatus();
            // Each status holds the first path (or null when there is none) and the state from
            // getPowerState, in the order of the input list.
            status.setConnPath(getPath(connection));
            status.setPowerStatus(getPowerState(connection));
            states.add(status);
        }
        return states;
    }

    public boolean powerOn(Unit unit)
    {
        return operate(unit, 0);
    }

    public boolean powerOff(Unit unit)
    {
        return operate(unit, 1);
    }

    public boolean powerCycle(Unit unit)
    {
        return operate(unit, 2);
    }

    /** Runs the operation (0 on, 1 off, 2 cycle) on each path to the unit whose NMM has the power feature. */
    private static boolean operate(Unit unit, int operation)
    {
        boolean done = false;
        try
        {
            for (Iterator i = ConnectionPathHelper.getConnectionPathsToEndPoint(unit).iterator(); i.hasNext();)
            {
                ConnectionPath path = (ConnectionPath) i.next();
                PowerFeatureInterface power = (PowerFeatureInterface) ConnectionPathHelper.getFeatureInterface(path, POWER_FEATURE);
                if (power == null)
                {
                    continue;
                }
                try
                {
                    // Any code other than 0 or 1 runs a power cycle.
                    if (operation == 0)
                        power.powerOn(path);
                    else if (operation == 1)
                        power.powerOff(path);
                    else
                        power.powerCycle(path);
                    // One successful path is enough for true: with two paths where the first lacks
                    // the feature and the second succeeds, the result is true. A path that fails
                    // is logged and the loop moves on.
                    done = true;
                }
                catch (NmmOperationException e)
                {
                    Trace.logError(UnitPowerControlSupport.class.getName(), String.valueOf(path), e);
                }
            }
        }
        catch (SQLException e)
        {
            // A database error while listing or walking the paths ends the loop; the result still
            // reports whether an earlier path succeeded.
            Trace.logError(UnitPowerControlSupport.class.getName(), String.valueOf(unit), e);
        }
        return done;
    }

    private static ConnectionPath getPath(UnitConnection connection)
    {
        List paths;
        try
        {
            paths = ConnectionPathHelper.getConnectionPathsToEndPoint(connection);
        }
        catch (SQLException e)
        {
            Trace.logError(UnitPowerControlSupport.class.getName(), String.valueOf(connection), e);
            return null;
        }
        // Only the first path is used when a connection has several.
        return paths.isEmpty() ? null : (ConnectionPath) paths.get(0);
    }

    private static PowerFeatureInterface getPowerFeature(UnitConnection connection) throws NmmOperationException
    {
        Unit device;
        try
        {
            device = connection.getUserSideUnit();
        }
        catch (SQLException e)
        {
            // A database error reading the user-side unit is passed on as NmmOperationException,
            // which getPowerState turns into POWER_UNKNOWN.
            throw new NmmOperationException(e);
        }
        Nmm nmm = device == null ? null : device.getNmm();
        // A missing device or NMM gives null; a feature registered under "Power" must implement
        // PowerFeatureInterface for the cast to succeed.
        return nmm == null ? null : (PowerFeatureInterface) nmm.getFeatureInterface(POWER_FEATURE);
    }
}
