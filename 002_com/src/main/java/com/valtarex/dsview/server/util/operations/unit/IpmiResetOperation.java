/*
 * Reset operation: passes identify false with CHASSIS_HARD_RESET, which perform sends as a chassis
 * control action over each IPMI connection.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Resets the unit (hard reset) over IPMI.
 */
public class IpmiResetOperation extends IpmiUnitOperation
{
    public IpmiResetOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_IPMI_RESET, false, CHASSIS_HARD_RESET);
    }
}
