/*
 * Deletes each MappingLocalScheduledTaskInfo handed to filter through the stored
 * TransactionManager and counts how many deletes have returned so far.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class LocalTaskInfoDeleter implements
        AbstractMappingLocalScheduledTaskInfo.Filter {
    private TransactionManager transactionManager;
    private int count;

    private LocalTaskInfoDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingLocalScheduledTaskInfo target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * Package code builds instances here; the marker is ignored and serves only to give this
     * constructor its own signature.
     */
    LocalTaskInfoDeleter(TransactionManager transactionManager, LocalTaskInfoMarker marker) {
        this(transactionManager);
    }
};
