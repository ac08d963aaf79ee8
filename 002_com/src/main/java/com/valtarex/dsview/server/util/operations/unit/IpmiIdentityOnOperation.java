/*
 * Identify-on operation: passes identify true with value 1, so perform sends chassis identify with
 * 1 over each IPMI connection of the unit.
 */
package com.valtarex.dsview.server.util.operations.unit;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;

/**
 * Turns the unit's chassis identify indicator on over IPMI.
 */
public class IpmiIdentityOnOperation extends IpmiUnitOperation
{
    public IpmiIdentityOnOperation(Nmm nmm, Unit unit, String clientSessionId)
    {
        super(nmm, unit, clientSessionId, OPERATION_IPMI_IDENTITY_ON, true, 1);
    }
}
