/*
 * Identify-off operation: passes identify true with value 0, so perform sends chassis identify
 * with 0 over each IPMI connection of the unit.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Turns the unit's chassis identify indicator off over IPMI.
 */
public class IpmiIdentityOffOperation extends IpmiUnitOperation
{
    public IpmiIdentityOffOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_IPMI_IDENTITY_OFF, true, 0);
    }
}
