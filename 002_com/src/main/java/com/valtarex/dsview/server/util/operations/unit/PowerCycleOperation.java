/*
 * Power-cycle operation: the control feature receives the power-cycle type of OperationTypeHelper,
 * as decimal text, for its operation name, and the user needs the UNIT_CONTROL_TD_POWER rights.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;

/**
 * Power-cycles the unit through its power connections
 * (the power-cycle operation type of the unit's control feature).
 */
public class PowerCycleOperation extends ControlUnitOperation
{
    public PowerCycleOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_POWER_CYCLE, String.valueOf(OperationTypeHelper.OPERATION_ID_POWER_CYCLE),
                "UNIT_CONTROL_TD_POWER");
    }
}
