/*
 * Turns a TrapEvent into a UnitStatus or a UnitSyncInfo. Each result comes in three forms: one for
 * enterprise traps, one for standard traps and one without either qualifier. All three fail with
 * NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.service.trap.TrapEvent;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;

public interface TrapStatusFeatureInterface extends FeatureInterface
{
    UnitStatus getStatusInfoFromEnterpriseTrap(TrapEvent nmmTrapEvent) throws NmmOperationException;
    UnitStatus getStatusInfoFromTrap(TrapEvent nmmTrapEvent) throws NmmOperationException;
    UnitStatus getStatusInfoFromStandardTrap(TrapEvent nmmTrapEvent) throws NmmOperationException;
    UnitSyncInfo getUnitSyncInfoFromEnterpriseTrap(TrapEvent nmmTrapEvent) throws NmmOperationException;
    UnitSyncInfo getUnitSyncInfoFromTrap(TrapEvent nmmTrapEvent) throws NmmOperationException;
    UnitSyncInfo getUnitSyncInfoFromStandardTrap(TrapEvent nmmTrapEvent) throws NmmOperationException;
}
