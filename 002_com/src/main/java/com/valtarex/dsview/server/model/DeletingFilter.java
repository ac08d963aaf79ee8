/*
 * Deletes every trust-store entry handed to it, using the transaction manager given at
 * construction, and counts how many deletes finished. Each call to filter deletes one entry, adds
 * one to the count and returns 2; getCount reports the running total.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DeletingFilter implements AbstractTrustStoreEntry.Filter {
  
    /**
     * Every delete runs through this transaction manager, so all entries removed by one filter
     * share the caller's transaction.
     */
    private TransactionManager transactionManager;

    /**
     * Goes up only after delete returns; a delete that throws SQLException leaves the count
     * unchanged.
     */
    private int deleteCount;

    private DeletingFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(TrustStoreEntry trustStoreEntry) throws SQLException {
        trustStoreEntry.delete(transactionManager);
        deleteCount++;
        // The same value 2 comes back for every entry, whatever it is.
        return 2;
    }

    public int getCount() {
        return deleteCount;
    }
}
