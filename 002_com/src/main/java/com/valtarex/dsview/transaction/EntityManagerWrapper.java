/*
 * Wraps one EntityManager with the bookkeeping that a transaction context needs: a nesting count
 * of begun transactions, and flags for a pending flush and for rollback-only. beginTransaction
 * clears both flags, and rollback clears rollback-only whether or not it succeeds. closeSession
 * rolls back any open transaction and zeroes the count, and closeConnection closes the manager.
 * Every JPA call that can fail returns null on success or the caught exception.
 */
package com.valtarex.dsview.transaction;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

/**
 * The EntityManager of one thread with the reference count of the transactions begun on it. The
 * operations that can fail return the exception instead of throwing it, so that the caller can
 * release the resources first.
 */
public class EntityManagerWrapper {
    private final EntityManager entityManager;

    /**
     * Changed one step at a time by increase and decrease; closeSession sets it back to 0.
     */
    private int ref = 0;

    private boolean mustFlush = false;

    private boolean rollbackOnly = false;

    public EntityManagerWrapper(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public boolean isOpen() {
        return entityManager.isOpen();
    }

    public void increase() {
        ref++;
    }

    public void decrease() {
        ref--;
    }

    public int getRef() {
        return ref;
    }

    public boolean isMustFlush() {
        return mustFlush;
    }

    public void setMustFlush(boolean mustFlush) {
        this.mustFlush = mustFlush;
    }

    public boolean isRollbackOnly() {
        return rollbackOnly;
    }

    public void setRollbackOnly() {
        rollbackOnly = true;
    }

    public boolean isTransactionActive() {
        // A closed manager counts as inactive without its transaction being asked.
        return entityManager.isOpen() && entityManager.getTransaction().isActive();
    }

    public int getTransactionID() {
        // The identity hash of the current EntityTransaction object, so it stays the same for as
        // long as the manager hands out that same transaction object.
        return System.identityHashCode(entityManager.getTransaction());
    }

    public Exception beginTransaction() {
        try {
            rollbackOnly = false;
            mustFlush = false;
            entityManager.getTransaction().begin();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    public Exception flush() {
        try {
            entityManager.flush();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    public Exception commit() {
        try {
            entityManager.getTransaction().commit();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    public Exception rollback() {
        try {
            EntityTransaction tx = entityManager.getTransaction();
            // JPA's rollback throws IllegalStateException on an inactive transaction, so an
            // already ended one counts as rolled back here.
            if (tx.isActive()) {
                tx.rollback();
            }
            return null;
        } catch (Exception e) {
            return e;
        } finally {
            // In finally, so the flag is cleared even when the rollback fails.
            rollbackOnly = false;
        }
    }

    public Exception clear() {
        try {
            entityManager.clear();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Ends the transaction, if one is still open, and resets the reference count.
     */
    public void closeSession() {
        // The count is reset before the rollback, so it is 0 even if the rollback throws.
        ref = 0;
        try {
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
        } catch (Exception e) {
            // the session is given up
        }
    }

    /**
     * Closes the EntityManager; the context opens a new one for the next transaction.
     */
    public void closeConnection() {
        try {
            if (entityManager.isOpen()) {
                entityManager.close();
            }
        } catch (Exception e) {
            // the connection is given up
        }
    }
}
