/*
 * Deletes each MappingScheduledTask passed to filter via the stored TransactionManager and counts
 * the deletes that return, read through getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class ScheduledTaskDeleter implements
        AbstractMappingScheduledTask.Filter {
    private TransactionManager transactionManager;
    private int count;

    private ScheduledTaskDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingScheduledTask target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * The marker argument is ignored; it only gives package code a constructor separate from the
     * private one.
     */
    ScheduledTaskDeleter(TransactionManager transactionManager, ScheduledTaskMarker marker) {
        this(transactionManager);
    }
};
