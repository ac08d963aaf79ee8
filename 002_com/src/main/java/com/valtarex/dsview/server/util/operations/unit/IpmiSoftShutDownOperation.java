/*
 * Soft-shutdown operation: passes identify false with CHASSIS_SOFT_SHUTDOWN, which perform sends
 * as a chassis control action over each IPMI connection, as the other IPMI actions do.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Asks the unit's operating system to shut down (ACPI soft shutdown) over IPMI.
 */
public class IpmiSoftShutDownOperation extends IpmiUnitOperation
{
    public IpmiSoftShutDownOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_IPMI_SOFT_SHUTDOWN, false, CHASSIS_SOFT_SHUTDOWN);
    }
}
