/*
 * Deletes each MappingDomain given to filter through the stored TransactionManager and counts the
 * deletes, which getCount reports.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DomainDeleter implements AbstractMappingDomain.Filter {
    private TransactionManager transactionManager;
    private int count;

    private DomainDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingDomain target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * The marker argument is unused; it only gives package code a constructor distinct from the
     * private one.
     */
    DomainDeleter(TransactionManager transactionManager, DomainMarker marker) {
        this(transactionManager);
    }
};
