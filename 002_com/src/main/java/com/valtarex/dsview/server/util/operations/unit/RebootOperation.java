/*
 * Reboot operation: the control feature gets the operation name Reboot, and the user needs the
 * UNIT_REBOOT rights instead of the power rights the other unit operations use.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Reboots the unit (an appliance) by the reboot operation of its control feature (which its
 * rebootOperation method performs).
 */
public class RebootOperation extends ControlUnitOperation
{
    public RebootOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_REBOOT, "Reboot", "UNIT_REBOOT");
    }
}
