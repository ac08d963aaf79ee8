/*
 * Deletes each MappingDSViewServer passed to filter with the TransactionManager captured at
 * construction, tallying successful deletes for getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DSViewServerDeleter implements
        AbstractMappingDSViewServer.Filter {
    private TransactionManager transactionManager;
    private int count;

    private DSViewServerDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingDSViewServer target) throws SQLException {
        target.delete(transactionManager);
        // Incremented after delete, so an SQLException from delete propagates to the caller and
        // the total excludes that server.
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    DSViewServerDeleter(TransactionManager transactionManager, DSViewServerMarker marker) {
        this(transactionManager);
    }
};
