/*
 * Deletes each DSVTempTypeMapping handed to filter through the stored TransactionManager and
 * counts how many deletes have returned.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class TypeMappingDeleter implements
        AbstractDSVTempTypeMapping.Filter {
    private TransactionManager transactionManager;
    private int count;

    private TypeMappingDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(DSVTempTypeMapping target) throws SQLException {
        target.delete(transactionManager);
        // Follows delete, so an SQLException from delete propagates and that mapping is not
        // counted.
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    TypeMappingDeleter(TransactionManager transactionManager, TypeMappingMarker marker) {
        this(transactionManager);
    }
};
