/*
 * Power-cycle operation: passes identify false with CHASSIS_POWER_CYCLE, so perform sends that
 * chassis control action over each IPMI connection of the unit.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Power-cycles the unit over IPMI.
 */
public class IpmiPowerCycleOperation extends IpmiUnitOperation
{
    public IpmiPowerCycleOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_IPMI_POWER_CYCLE, false, CHASSIS_POWER_CYCLE);
    }
}
