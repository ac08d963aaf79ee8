/*
 * Backs the name synchronisation of the ports pages. A page turns a comma-separated port list into
 * numbers with getListFromOids, picks the appliance's connection paths on those ports with
 * getConnPathsFromPorts, and passes them to pushNames or pullNames. Both methods check the user's
 * rights again first. Every failure is reported as a single global error with one fixed message
 * key per direction, so the page shows the same text whatever went wrong. The flag methods also
 * tell the pages whether to offer each direction.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncActionResult;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncConnPathHelper;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncNameHelper;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncResults;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MappingConstantsHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmConnectionPathHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmElemHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Pushes the names of the target devices on an appliance's ports to the appliance, and pulls the
 * names the appliance gives them into the database, for the ports pages.
 */
public class PushPullHelper
{
    // the message keys are plain names of this class (the pages' own are hidden)
    static final String PUSH_FAILED_MESSAGE = "portsView.pushNamesFailed";
    /**
     * One key per direction is used for every failure in that direction.
     */
    static final String PULL_FAILED_MESSAGE = "portsView.pullNamesFailed";

    /**
     * Only static methods, so no instance is made.
     */
    private PushPullHelper()
    {
    }

    /** @return the numbers of a comma-separated list */
    public static List getListFromOids(String oids)
    {
        return UnitSyncConnPathHelper.getOidListFromString(oids);
    }

    /** @return the connection paths that run through the appliance's given ports to the devices on them */
    public static List getConnPathsFromPorts(Unit unit, List ports) throws SQLException
    {
        List paths = new ArrayList();
        for (ConnectionPath path : ConnectionPathHelper.getConnectionPaths(unit))
        {
            // ports must hold Long values, because contains compares against a Long; Integer
            // elements would match nothing.
            if (ports.contains(Long.valueOf(path.getUserPort())))
            {
                paths.add(path);
            }
        }
        return paths;
    }

    /** Whether the user may push names to the appliance: it takes them (access) and the user may configure it. */
    public static boolean getPushNameFlag(Unit unit, User user, boolean access)
    {
        try
        {
            // access is tested first, so the rights are not read when it is false. A failed read
            // counts as no right.
            return access && user.getTargetRights(unit).hasRight(Rights.UNIT_CONFIGURE);
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /** Whether the user may pull names from the appliance: it gives them (access) and the user may edit units. */
    public static boolean getPullNameFlag(Unit unit, User user, boolean access)
    {
        try
        {
            // Pulling needs the domain's unit edit right, while pushing needs the configure right
            // on this particular unit.
            return access && user.getDomainRights().hasRight(Rights.DOMAIN_UNIT_EDIT);
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /**
     * Gives the target devices of the paths the names that the appliance's discovery has for them.
     * @param flags the fields propagated with the names
     */
    public static void pullNames(Unit unit, User user, List connPaths, Map flags, ActionErrors errors) throws SQLException
    {
        // Passing true as access leaves the user's right as the only test.
        if (!getPullNameFlag(unit, user, true))
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PULL_FAILED_MESSAGE));
            return;
        }
        try
        {
            Nmm nmm = unit.getNmm();
            // A unit with no NMM, or whose NMM lacks the discovery feature, cannot be pulled from.
            DiscoverFeatureInterface discover = nmm == null ? null
                    : (DiscoverFeatureInterface) nmm.getFeatureInterface(DiscoverFeatureInterface.FEATURE_NAME);
            if (discover == null)
            {
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PULL_FAILED_MESSAGE));
                return;
            }
            // The appliance is discovered again on each pull.
            DiscoveredUnit discovered = discover.discover(unit);
            // the name helper finds its parameters by their types
            Map params = new HashMap();
            params.put(DiscoveredUnit.class, discovered);
            params.put(Unit.class, unit);
            params.put(List.class, connPaths);
            params.put(Map.class, flags);
            // Any error in the results gives one failure message; partial success is not reported
            // separately.
            UnitSyncResults results = UnitSyncNameHelper.performManualNamePull(params);
            if (results.hasError())
            {
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PULL_FAILED_MESSAGE));
            }
        }
        catch (NmmOperationException e)
        {
            // Discovery failures are traced and then shown as the pull failure.
            Trace.logError(PushPullHelper.class.getName(), e.getMessage(), e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PULL_FAILED_MESSAGE));
        }
    }

    /** Sends the names of the target devices of the paths to the appliance. */
    public static void pushNames(Unit unit, User user, List connPaths, ActionErrors errors) throws SQLException
    {
        // The config interface is looked up before the rights check, and both failing cases give
        // the same push failure message.
        ConfigManagementInterface config = unit.getNmm() == null ? null
                : NmmInterfaceHelper.getConfigManagementInterface(unit.getNmm());
        if (!getPushNameFlag(unit, user, true) || config == null)
        {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PUSH_FAILED_MESSAGE));
            return;
        }
        Map names = new HashMap();
        for (Iterator it = connPaths.iterator(); it.hasNext();)
        {
            ConnectionPath path = (ConnectionPath) it.next();
            Unit target = path.getTargetSideUnit();
            // Paths without a target side unit send no name.
            if (target != null)
            {
                // Names are keyed by the element ids of each path.
                names.put(NmmElemHelper.getConnPathElemIds(path), target.getName());
            }
        }
        try
        {
            // The unit is passed in both unit positions of the controller map.
            Map results = config.pushNames(NmmConnectionPathHelper.getControllerMap(unit.getNmm(), unit, unit), names);
            // A null result map counts as success. The first result that maps to the failed code
            // adds one error and stops the check, so later results are not examined.
            for (Iterator it = results == null ? null : results.values().iterator(); it != null && it.hasNext();)
            {
                if (MappingConstantsHelper.mapResultCode((String) it.next()) == UnitSyncActionResult.RESULT_CODE_FAILED)
                {
                    errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PUSH_FAILED_MESSAGE));
                    return;
                }
            }
        }
        catch (DSViewException e)
        {
            // Both exception kinds are traced with their message and shown as the push failure.
            Trace.logError(PushPullHelper.class.getName(), e.getMessage(), e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PUSH_FAILED_MESSAGE));
        }
        catch (NmmOperationException e)
        {
            Trace.logError(PushPullHelper.class.getName(), e.getMessage(), e);
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(PUSH_FAILED_MESSAGE));
        }
    }
}
