package com.valtarex.dsview.server.util.nmm;

import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import org.junit.Test;

/**
 * The operations offered on a unit or connection come from the plug-ins of its type (database test).
 */
public class TypeUtilTest
{
    @Test
    public void aUnitOfATypeNoPlugInOwnsOffersNoOperation() throws Exception
    {
        WebServiceTestSupport.open();
        Unit unit = new Unit();
        unit.setName("ops-" + System.nanoTime());
        unit.setDomainId(-1);
        unit.setType("DSR");
        unit.setUnitType(900000 + (int) (System.nanoTime() % 90000));
        unit.save();
        assertTrue(TypeUtil.getOperationTypes(unit).isEmpty());
        assertTrue(TypeUtil.getOperationTypes(null, new UnitConnection()).isEmpty());
        assertTrue(TypeUtil.getOperationTypes(unit.getNmm(), null).isEmpty());
    }
}
