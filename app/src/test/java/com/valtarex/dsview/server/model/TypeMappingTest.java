/*
 * Checks the type mappings against a database opened once for the class. A classification and
 * internal value are defined once: a second load with another external value returns the same row,
 * and lookups by internal or external value agree with it. The second test adds owner rows to
 * decide whether a type counts as external. An owner of type 0 with id 0 leaves it internal, and
 * an owner of type 1 naming a saved NmmDefinition makes it external. Each test draws its own
 * classification so that rows left on a shared database don't meet.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/** The type mappings between internal and external values, and the plug-ins that own a type (database test). */
public class TypeMappingTest {
    /**
     * Set once by open before any test runs and shared by both tests, which pass it to every call
     * that writes.
     */
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        tm = WebServiceTestSupport.open();
    }

    @Test
    public void aTypeIsDefinedOnceAndFoundByEitherValue() throws Exception {
        // The mask keeps the low 30 bits, so the value is never negative and stays below
        // 1073741824. Adding 1000 gives at most 1073742823, which is still under
        // Integer.MAX_VALUE, and at least 1000.
        int classification = 1000 + (int) (System.nanoTime() & 0x3fffffff);
        TypeMapping made = TypeMapping.loadInternalTypeDefinition(tm, classification, "ext-a", 7);
        // Same oid for the second load, so the definition is not duplicated and its first external
        // value "ext-a" stays, as the next lookups show.
        assertEquals(made.getOid(), TypeMapping.loadInternalTypeDefinition(tm, classification, "ext-b", 7).getOid());
        assertEquals(1, TypeMapping.findAllByClassification(classification).size());
        assertEquals("ext-a", TypeMapping.getTypeExtValue(classification, 7));
        // Internal value 8 was never defined for this classification, so the lookup gives null
        // rather than a default.
        assertNull(TypeMapping.getTypeExtValue(classification, 8));
        assertEquals(7, TypeMapping.findAvctTypeByExternalValue(classification, "ext-a").getInternalValue());
        // The lookup that takes a third argument of 1 finds nothing here, although "ext-a" is
        // defined for the classification.
        assertNull(TypeMapping.findTypebyExternalValue(classification, "ext-a", 1));

        // a change made behind the model (as replication makes it) is read after the cache is cleaned up
        tm.begin();
        // A native update goes past the model, so nothing it keeps in memory learns of "ext-c".
        // The update is bracketed by begin and end.
        tm.getEntityManager().createNativeQuery("update avocentdatabase.type_mapping set externalvalue = ?1 where oid = ?2")
                .setParameter(1, "ext-c").setParameter(2, made.getOid()).executeUpdate();
        tm.end();
        // The order matters: the cache is cleaned up first and reloaded next, and only after both
        // is "ext-c" expected.
        TypeMapping.cleanUpCache();
        TypeMapping.loadData(com.valtarex.dsview.event.DBEventType.PerformReload);
        assertEquals("ext-c", TypeMapping.getTypeExtValue(classification, 7));
    }

    @Test
    public void aTypeIsExternalWhenAPlugInOwnsIt() throws Exception {
        int classification = 1000 + (int) (System.nanoTime() & 0x3fffffff);
        TypeMapping type = TypeMapping.loadInternalTypeDefinition(tm, classification, "plug", 3);
        // An owner row of type 0 and id 0, which the next assert expects not to make the type
        // external.
        owner(type, 0, 0);
        // With -1 as the last argument, any owning plug-in counts, as the asserts below show: true
        // for -1 and for the saved definition's oid, false for any other oid.
        assertFalse("DSView's own owner row", TypeMapping.isExternalType(tm, classification, 3, -1L));
        NmmDefinition nmm = new NmmDefinition();
        nmm.setNmmId("nmm-" + classification);
        nmm.setDomainName("maker.example");
        nmm.save(tm);
        owner(type, 1, nmm.getOid());
        assertTrue(TypeMapping.isExternalType(tm, classification, 3, -1L));
        assertTrue(TypeMapping.isExternalType(tm, classification, 3, nmm.getOid()));
        assertFalse(TypeMapping.isExternalType(tm, classification, 3, nmm.getOid() + 1));
        // Internal value 4 has no type here at all, so it is not external either.
        assertFalse(TypeMapping.isExternalType(tm, classification, 4, -1L));
        assertEquals(type.getOid(), TypeMapping.findTypebyExternalValue(nmm.getNmmId(), "maker.example", classification,
                "plug", 0).getOid());
        // The domain name must match the owner's as well as the plug-in id: "other.example" finds
        // nothing.
        assertNull(TypeMapping.findTypebyExternalValue(nmm.getNmmId(), "other.example", classification, "plug", 0));
        assertEquals(1, TypeMapping.getNmmDefs(tm, classification, 3).size());
    }

    /**
     * Saves a TypeOwner row at once through the shared manager, linking the type's oid to an owner
     * type and owner id.
     */
    private static void owner(TypeMapping type, int ownerType, long ownerId) throws Exception {
        TypeOwner owner = new TypeOwner();
        owner.setTypeId(type.getOid());
        owner.setOwnerType(ownerType);
        owner.setOwnerId(ownerId);
        owner.save(tm);
    }
}
