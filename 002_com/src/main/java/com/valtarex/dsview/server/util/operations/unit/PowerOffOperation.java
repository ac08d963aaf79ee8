/*
 * Power-off operation: the control feature receives the power-off type of OperationTypeHelper, as
 * decimal text, for its operation name, and the user needs the UNIT_CONTROL_TD_POWER rights.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;

/**
 * Powers the unit off through its power connections
 * (the power-off operation type of the unit's control feature).
 */
public class PowerOffOperation extends ControlUnitOperation
{
    public PowerOffOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_POWER_OFF, String.valueOf(OperationTypeHelper.OPERATION_ID_POWER_OFF),
                "UNIT_CONTROL_TD_POWER");
    }
}
