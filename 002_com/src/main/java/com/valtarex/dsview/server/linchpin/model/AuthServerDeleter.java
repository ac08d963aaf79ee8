/*
 * Deletes each MappingAuthServer passed to filter through the TransactionManager given at
 * construction, and keeps a running total that getCount reports.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class AuthServerDeleter implements
        AbstractMappingAuthServer.Filter {
    private TransactionManager transactionManager;
    private int count;

    private AuthServerDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingAuthServer target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * Package code must use this constructor; the marker argument is ignored and only sets it
     * apart from the private one.
     */
    AuthServerDeleter(TransactionManager transactionManager, AuthServerMarker marker) {
        this(transactionManager);
    }
};
