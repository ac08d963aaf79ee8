/*
 * Runs against a PostgreSQL database at a local test URL and is skipped when no persistence.xml is
 * on the classpath. The class setup builds a reference-counted TransactionManager over one
 * EntityManagerContext and writes it, by reflection, into the static transaction field of both
 * abstract license model classes, so their save, find and delete calls share it. The test stores a
 * domain licence count and then a key, asks the service for its answer before and after the key
 * exists, and removes both rows in a finally block.
 */
package com.valtarex.dsview.server.service.license;

import static org.junit.Assert.assertEquals;

import com.valtarex.dsview.common.JPAModule;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.AbstractDomainLicense;
import com.valtarex.dsview.server.model.AbstractLicenseKey;
import com.valtarex.dsview.server.model.DomainLicense;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.transaction.EntityManagerContext;
import com.valtarex.dsview.transaction.EntityManagerWrapper;

import java.lang.reflect.Field;

import javax.persistence.EntityManager;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence check on the stored keys (database test): it refuses with no install key, and an install
 * key that ran out refuses although the domain holds licences.
 */
public class LicenseServiceTest {
    /**
     * Null until open() runs; after that the license model classes use this same instance through
     * their static fields.
     */
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        // Assume rather than assert, so that without the persistence unit the whole class is
        // reported as skipped, not failed.
        Assume.assumeNotNull(LicenseServiceTest.class.getResource("/META-INF/persistence.xml"));
        // Set before provideEntityManagerFactory is called, so the factory can see this connection
        // URL.
        System.setProperty("hibernate.connection.url", "jdbc:postgresql://127.0.0.1:5432/test");
        final EntityManagerContext context = new EntityManagerContext(new JPAModule().provideEntityManagerFactory());
        tm = new TransactionManager() {
            public EntityManagerWrapper getEntityManagerWrapper() {
                return context.getEntityManager();
            }

            // Nesting counter: every begin raises the wrapper's reference count, and only the call
            // that finds no active transaction starts one.
            public void begin() {
                EntityManagerWrapper w = getEntityManagerWrapper();
                w.increase();
                if (!w.isTransactionActive())
                    w.beginTransaction();
            }

            public void end() {
                EntityManagerWrapper w = getEntityManagerWrapper();
                w.decrease();
                // Inner end calls only lower the count. The call that brings it back to zero
                // commits, or rolls back when marked, and then clears the context. Example: begin,
                // begin, end leaves ref 1 with nothing committed yet.
                if (w.getRef() > 0)
                    return;
                if (w.isRollbackOnly())
                    w.rollback();
                else
                    w.commit();
                w.clear();
            }

            public void setRollbackOnly() {
                getEntityManagerWrapper().setRollbackOnly();
            }

            public EntityManager getEntityManager() {
                return getEntityManagerWrapper().getEntityManager();
            }

            public int getRefNO() {
                return getEntityManagerWrapper().getRef();
            }

            public int getTransactionID() {
                return getEntityManagerWrapper().getTransactionID();
            }
        };
        // The field is static, so set(null, tm) serves every instance. getDeclaredField throws
        // NoSuchFieldException if a class lacks the field, which fails the setup.
        for (Class type : new Class[] {AbstractLicenseKey.class, AbstractDomainLicense.class}) {
            Field field = type.getDeclaredField("transaction");
            field.setAccessible(true);
            field.set(null, tm);
        }
    }

    @Test
    public void refusesWithoutAnInstallKeyAndWithAnExpiredOne() throws Exception {
        // Skips when any key is already stored, because the check reads the stored keys and
        // existing ones would change its answer.
        Assume.assumeTrue(LicenseKey.findAll().isEmpty());
        // A negative id taken from nanoTime keeps the rows of separate runs apart.
        long domainId = -System.nanoTime();
        DomainLicense licenses = new DomainLicense();
        licenses.setDomainId(domainId);
        licenses.setLicenses(5);
        licenses.save();
        LicenseKey key = new LicenseKey();
        try {
            // With no key stored, the expected answer is 1 even though the domain holds five
            // licences.
            assertEquals(1, LicenseService.checkAvailableLicense(domainId));

            key.setType(0);
            key.setKey(new byte[] {1});
            // An end date one second in the past makes the key already expired.
            key.setEndDate(System.currentTimeMillis() - 1000);
            key.save();
            assertEquals(1, LicenseService.checkAvailableLicense(domainId));
            assertEquals(0, LicenseManager.getHighestNumberOfDaysLeftOnDemoLicenses());
        } finally {
            // Deleted only when it can be found, since the test may fail before the key is saved.
            if (LicenseKey.find(key.getOid()) != null)
                key.delete();
            licenses.delete();
        }
    }
}
