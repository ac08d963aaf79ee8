/*
 * Database tests of TypeUtil's lookups of unit and connection types. The helpers create the rows:
 * plugIn saves an NmmDefinition with a run-unique id, and type saves a TypeMapping with a fresh
 * internal value plus a TypeOwner row when an owner is given. unit saves a Unit of a given type.
 * Each test then asserts which internal value, external value or list TypeUtil resolves for those
 * names and units.
 */
package com.valtarex.dsview.server.util.nmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.TypeOwner;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The types of units and connections (TypeMapping rows, classification 0 units, 1 connections) and the
 * plug-ins that own them (TypeOwner rows of an NmmDefinition), as the server resolves them (database test).
 */
public class TypeUtilTest
{
    /**
     * A base-36 nanoTime suffix keeps this run's names apart from rows earlier runs left in the
     * database.
     */
    private static final String RUN = Long.toString(System.nanoTime(), 36);
    /**
     * Internal values start at a run-dependent point of 2000000 or more and step by one. For
     * example, nanoTime ending in 123456 gives 2000000 + 493824 = 2493824.
     */
    private static int next = 2000000 + (int) (System.nanoTime() % 1000000) * 4;

    @BeforeClass
    public static void open() throws Exception
    {
        WebServiceTestSupport.open();
    }

    private static TypeMapping type(int classification, String external, NmmDefinition owner) throws Exception
    {
        TypeMapping mapping = new TypeMapping();
        mapping.setClassification(classification);
        mapping.setInternalValue(next++);
        mapping.setExternalValue(external);
        // Saved before the owner link, since the TypeOwner needs the mapping's oid.
        mapping.save();
        if (owner != null)
        {
            TypeOwner typeOwner = new TypeOwner();
            typeOwner.setTypeId(mapping.getOid());
            typeOwner.setOwnerId(owner.getOid());
            typeOwner.save();
        }
        return mapping;
    }

    private static NmmDefinition plugIn(String id) throws Exception
    {
        NmmDefinition def = new NmmDefinition();
        def.setNmmId(id + RUN);
        def.setDomainName("test");
        def.save();
        return def;
    }

    private static Unit unit(int unitType) throws Exception
    {
        Unit unit = new Unit();
        unit.setName("ops-" + System.nanoTime());
        unit.setDomainId(-1);
        unit.setType("DSR");
        unit.setUnitType(unitType);
        unit.save();
        return unit;
    }

    @Test
    public void aConnectionTypeResolvesToTheSystemsOrTheUnitsPlugInsNotAnotherPlugInsOwn() throws Exception
    {
        NmmDefinition mine = plugIn("mine"), theirs = plugIn("theirs");
        String shared = "conn-" + RUN, ownedOnly = "own-" + RUN, systemOnly = "sys-" + RUN;
        // The name shared is used twice: one row is owned by theirs, one is defined by the system
        // with no owner.
        type(1, shared, theirs);
        TypeMapping sharedBySystem = type(1, shared, null);
        TypeMapping owned = type(1, ownedOnly, theirs);
        TypeMapping system = type(1, systemOnly, null);
        // The unit's own type belongs to mine, so no connection type here is owned by the unit's
        // plug-in.
        Unit unit = unit(type(0, "unit-" + RUN, mine).getInternalValue());

        // The lookup skips the row owned by theirs and returns the system's row for the same name.
        assertEquals(sharedBySystem.getInternalValue(), TypeUtil.getConnectionTypeInternalValue(shared, unit));
        // A name that no row carries gives -1.
        assertEquals(-1, TypeUtil.getConnectionTypeInternalValue("none-" + RUN, unit));
        assertTrue(TypeUtil.isConnTypeDefinedBySystem(systemOnly));
        assertFalse(TypeUtil.isConnTypeDefinedBySystem(ownedOnly));
        // The list holds the internal values of plug-in-owned connection types, as strings.
        List pluginTypes = TypeUtil.getUnsupportedConnTypesForDefaultNames();
        assertTrue(pluginTypes.contains(String.valueOf(owned.getInternalValue())));
        assertFalse(pluginTypes.contains(String.valueOf(system.getInternalValue())));
        assertEquals(String.valueOf(system.getInternalValue()), TypeUtil.getInternalConnType(systemOnly));
        assertEquals(systemOnly, TypeUtil.getConnectionTypeExternalValue(system.getInternalValue()));

        // Classification 0 makes this a unit type.
        TypeMapping unitType = type(0, "label-" + RUN, null);
        // The internal value, given as a string, maps to the external label.
        assertEquals("label-" + RUN, TypeUtil.getUnitDisplayType(String.valueOf(unitType.getInternalValue()), true));
        // A value with no mapping comes back unchanged.
        assertEquals("x1", TypeUtil.getUnitDisplayType("x1", true));
    }

    @Test
    public void aUnitOfATypeNoPlugInOwnsOffersNoOperation() throws Exception
    {
        // next++ is a value that no TypeMapping row uses, so no plug-in owns the unit's type.
        Unit unit = unit(next++);
        assertTrue(TypeUtil.getOperationTypes(unit).isEmpty());
        // An empty connection, or a null plug-in, also gives an empty list rather than an error.
        assertTrue(TypeUtil.getOperationTypes(null, new UnitConnection()).isEmpty());
        assertTrue(TypeUtil.getOperationTypes(unit.getNmm(), null).isEmpty());
    }
}
