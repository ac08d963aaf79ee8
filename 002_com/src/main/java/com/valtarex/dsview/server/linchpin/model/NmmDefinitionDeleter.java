/*
 * Deletes every MappingNmmDefinition passed to filter with the stored TransactionManager, tallying
 * the deletes for getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class NmmDefinitionDeleter implements
        AbstractMappingNmmDefinition.Filter {
    private TransactionManager transactionManager;
    private int count;

    private NmmDefinitionDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingNmmDefinition target) throws SQLException {
        target.delete(transactionManager);
        // Counts only after delete returns, so if delete throws SQLException for one definition
        // that definition is not counted.
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    NmmDefinitionDeleter(TransactionManager transactionManager, NmmDefinitionMarker marker) {
        this(transactionManager);
    }
};
