/*
 * Interface of persisted objects: each gives its numeric id, the class that handles its events,
 * and its transaction manager.
 */
package com.valtarex.dsview.server.db;

import com.valtarex.dsview.common.TransactionManager;

/**
 * A persisted model object: its id, the class that handles its events, and the transaction manager
 * it is read and written through.
 */
public interface DbBean {
    long getOid();

    Class getDomainClass();

    TransactionManager getTransaction();
}
