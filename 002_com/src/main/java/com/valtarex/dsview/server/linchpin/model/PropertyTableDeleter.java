/*
 * Deletes each MappingPropertyTable passed to filter using the stored TransactionManager and keeps
 * a running total, returned by getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class PropertyTableDeleter implements
        AbstractMappingPropertyTable.Filter {
    private TransactionManager transactionManager;
    private int count;

    private PropertyTableDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingPropertyTable target) throws SQLException {
        target.delete(transactionManager);
        // Follows delete, so a delete that throws SQLException leaves this total unchanged and the
        // exception goes to the caller.
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    PropertyTableDeleter(TransactionManager transactionManager, PropertyTableMarker marker) {
        this(transactionManager);
    }
};
