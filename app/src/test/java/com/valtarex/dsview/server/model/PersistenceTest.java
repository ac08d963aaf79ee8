/*
 * Builds the entity manager factory from JPAModule and a transaction manager on top of the
 * EntityManagerWrapper that the context hands out. begin and end keep a reference count on the
 * wrapper, so nested calls share one transaction. The outermost begin starts it, and only the
 * matching outermost end flushes, commits or rolls back and then clears. A User is then saved,
 * found by name, counted and deleted through this manager.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.common.JPAModule;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.transaction.EntityManagerContext;
import com.valtarex.dsview.transaction.EntityManagerWrapper;

import javax.persistence.EntityManager;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The persistence path: the unit that JPAModule opens on the database test, the per-thread
 * EntityManagerWrapper, and an entity saved, found and deleted through its finders. The transaction
 * manager here does what TransactionManagerImpl does, whose hidden strings keep it from loading.
 */
public class PersistenceTest {
    private static TransactionManager tm;

    @BeforeClass
    public static void open() {
        // Without persistence.xml on the classpath the test is skipped, not failed.
        Assume.assumeNotNull(PersistenceTest.class.getResource("/META-INF/persistence.xml"));
        // Set before the factory is built below; a PostgreSQL database must answer at this
        // address.
        System.setProperty("hibernate.connection.url", "jdbc:postgresql://127.0.0.1:5432/test");
        final EntityManagerContext context = new EntityManagerContext(new JPAModule().provideEntityManagerFactory());
        tm = new TransactionManager() {
            public EntityManagerWrapper getEntityManagerWrapper() {
                return context.getEntityManager();
            }

            public void begin() {
                EntityManagerWrapper w = getEntityManagerWrapper();
                // The count goes up first. A transaction is begun only when none is active, so a
                // nested begin joins the outer one.
                w.increase();
                if (!w.isTransactionActive())
                    w.beginTransaction();
            }

            public void end() {
                EntityManagerWrapper w = getEntityManagerWrapper();
                // While the count stays above zero an outer begin still owns the transaction, so
                // this end returns without committing.
                w.decrease();
                if (w.getRef() > 0)
                    return;
                // Flushing is skipped when the work will be rolled back anyway.
                if (w.isMustFlush() && !w.isRollbackOnly())
                    w.flush();
                if (w.isRollbackOnly())
                    w.rollback();
                else
                    w.commit();
                // Clearing after commit or rollback detaches the entities read so far, so the next
                // transaction reads fresh rows.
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
    }

    @Test
    public void savedUserIsFoundByNameAndGoneAfterDelete() throws Exception {
        String name = "persistence-test-" + System.nanoTime();
        User user = new User();
        user.setName(name);
        user.setDomainId(-1);
        // A non-default level lets the read-back show the column was stored.
        user.setPreemptionLevel(2);
        user.save(tm);

        User found = User.find(tm, "o.name = ?1", new Object[] { name });
        assertEquals(user.getOid(), found.getOid());
        assertEquals(2, found.getPreemptionLevel());
        // The name is unique to this run, so exactly one row is expected.
        assertEquals(1, User.findAll(tm, "o.name = ?1", new Object[] { name }, u -> u.getOid() == user.getOid() ? 0 : 2).size());

        found.delete(tm);
        // A deleted oid gives null rather than an exception.
        assertNull(User.findByOid(tm, user.getOid()));
    }
}
