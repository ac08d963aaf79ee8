/*
 * Carries out one unit sync for a unit that is local to this server. It loads the unit, creates
 * its unit sync feature from the unit's NMM, calls the operation that fits the info's type with a
 * parameter map holding the info, and logs any results through UnitSyncController. Afterwards it
 * records the unit's name with the controller. The finally block clears the pending mark in every
 * case, including an unknown or non-local unit, a missing feature and a failure.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.status.unitsync.AddOnUnitSyncSupport;
import com.valtarex.dsview.server.service.nmm.UnitSyncFeatureInterface;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * One queued unit sync of UnitSyncController: a topology change in the
 * appliance updates the topology, a name change in it pulls the names, a
 * change (or insert) in the database pushes them; each through the unit's
 * unit sync feature, given the sync information under the key UNIT_SYNC_INFO.
 * The results are audited and the sync is no longer pending.
 */
class SyncTask implements Runnable
{
    /**
     * The key under which the operations find the UnitSyncInfo in their parameter map.
     */
    static final String UNIT_SYNC_INFO = "unitSyncInfo";

    private final UnitSyncInfo info;

    SyncTask(UnitSyncInfo info)
    {
        this.info = info;
    }

    @Override
    public void run()
    {
        try
        {
            Unit unit = Unit.find(info.getUnitOid());
            // Units not local to this server are skipped, but the pending mark is still cleared
            // below.
            if (unit == null || !UnitSyncController.isLocalUnit(unit))
            {
                return;
            }
            UnitSyncFeatureInterface feature = AddOnUnitSyncSupport.createFeature(unit.getNmm());
            if (feature == null)
            {
                return;
            }
            Map params = new HashMap();
            params.put(UNIT_SYNC_INFO, info);
            UnitSyncResults results;
            switch (info.getType())
            {
                case UnitSyncInfo.TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE:
                    results = feature.autoTopologyUpdateOperation(params);
                    // A null result means nothing is logged for this sync.
                    if (results != null)
                    {
                        UnitSyncController.logTopologyResults(results, unit);
                    }
                    break;
                case UnitSyncInfo.TYPE_NAME_CHANGE_IN_APPLIANCE:
                    results = feature.autoNamePullOperation(params);
                    if (results != null)
                    {
                        UnitSyncController.logNamePull(results, unit);
                    }
                    break;
                case UnitSyncInfo.TYPE_NAME_CHANGE_IN_DBASE:
                // An insert is pushed the same way as a name change in the database.
                case UnitSyncInfo.TYPE_INSERT_IN_DBASE:
                    results = feature.autoNamePushOperation(params);
                    if (results != null)
                    {
                        UnitSyncController.logNamePush(results, unit, unit);
                    }
                    break;
                // Unknown types run no operation, but the name is still recorded below.
                default:
                    break;
            }
            // Records the name held by the unit object loaded at the start of this run.
            UnitSyncController.putUnitName(unit.getOid(), unit.getName());
        }
        catch (Exception e)
        {
            // Failures are logged, not thrown, so the thread that runs the task carries on.
            Trace.logError(SyncTask.class.getName(), e.getMessage(), e);
        }
        finally
        {
            UnitSyncController.clearPendingSync(info);
        }
    }
}
