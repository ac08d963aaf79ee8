/*
 * Deletes each MappingNmmDSViewServerMapping given to filter through the TransactionManager
 * captured at construction and counts the completed deletes.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class NmmServerMappingDeleter implements
        AbstractMappingNmmDSViewServerMapping.Filter {
    private TransactionManager transactionManager;
    private int count;

    private NmmServerMappingDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingNmmDSViewServerMapping target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * The marker is never read; it only separates this package-visible constructor from the
     * private one that stores the TransactionManager.
     */
    NmmServerMappingDeleter(TransactionManager transactionManager, NmmServerMappingMarker marker) {
        this(transactionManager);
    }
};
