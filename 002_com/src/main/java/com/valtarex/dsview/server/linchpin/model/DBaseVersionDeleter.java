/*
 * Deletes every MappingDBaseVersion given to filter through the stored TransactionManager and
 * counts them; filter returns the same constant 2 for every target.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DBaseVersionDeleter implements
        AbstractMappingDBaseVersion.Filter {
    private TransactionManager transactionManager;
    private int count;

    private DBaseVersionDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingDBaseVersion target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * The marker is never read; any value, null included, reaches the private constructor
     * unchanged in effect.
     */
    DBaseVersionDeleter(TransactionManager transactionManager, DBaseVersionMarker marker) {
        this(transactionManager);
    }
};
