/*
 * Deletes every DSVTempTrustStoreEntry passed to filter with the stored TransactionManager and
 * keeps a running total that getCount returns.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class TrustStoreEntryDeleter implements
        AbstractDSVTempTrustStoreEntry.Filter {
    private TransactionManager transactionManager;
    private int count;

    private TrustStoreEntryDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(DSVTempTrustStoreEntry target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * The marker is never read; passing null works the same, since only the TransactionManager is
     * stored.
     */
    TrustStoreEntryDeleter(TransactionManager transactionManager, TrustStoreEntryMarker marker) {
        this(transactionManager);
    }
};
