/*
 * Power-off operation: passes identify false with CHASSIS_POWER_DOWN, which perform sends as a
 * chassis control action over each IPMI connection.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Powers the unit down over IPMI.
 */
public class IpmiPowerOffOperation extends IpmiUnitOperation
{
    public IpmiPowerOffOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_IPMI_POWER_OFF, false, CHASSIS_POWER_DOWN);
    }
}
