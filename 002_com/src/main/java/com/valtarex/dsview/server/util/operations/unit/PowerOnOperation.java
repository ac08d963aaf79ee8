/*
 * Power-on operation: the control feature receives the power-on type of OperationTypeHelper, as
 * decimal text, for its operation name, and the user needs the UNIT_CONTROL_TD_POWER rights.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;

/**
 * Powers the unit on through its power connections
 * (the power-on operation type of the unit's control feature).
 */
public class PowerOnOperation extends ControlUnitOperation
{
    public PowerOnOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_POWER_ON, String.valueOf(OperationTypeHelper.OPERATION_ID_POWER_ON),
                "UNIT_CONTROL_TD_POWER");
    }
}
