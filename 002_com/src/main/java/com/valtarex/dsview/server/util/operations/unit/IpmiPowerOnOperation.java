/*
 * Power-on operation: passes identify false with CHASSIS_POWER_UP, which perform sends as a
 * chassis control action over each IPMI connection.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Powers the unit up over IPMI.
 */
public class IpmiPowerOnOperation extends IpmiUnitOperation
{
    public IpmiPowerOnOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_IPMI_POWER_ON, false, CHASSIS_POWER_UP);
    }
}
