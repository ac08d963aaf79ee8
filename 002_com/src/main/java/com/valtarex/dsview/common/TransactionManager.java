package com.valtarex.dsview.common;

import com.valtarex.dsview.transaction.EntityManagerWrapper;

import javax.persistence.EntityManager;

/**
 * Reference-counted transactions over one EntityManager per thread: nested begin()/end() pairs join
 * the outermost transaction, which commits (or rolls back) when its last end() is reached.
 */
public interface TransactionManager {
    EntityManagerWrapper getEntityManagerWrapper();

    void begin();

    void end();

    void setRollbackOnly();

    EntityManager getEntityManager();

    int getRefNO();

    int getTransactionID();
}
