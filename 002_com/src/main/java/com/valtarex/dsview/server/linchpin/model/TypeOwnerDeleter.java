/*
 * Deletes each DSVTempTypeOwner given to filter via the stored TransactionManager, keeping a count
 * of completed deletes for getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class TypeOwnerDeleter implements AbstractDSVTempTypeOwner.Filter {
    private TransactionManager transactionManager;
    private int count;

    private TypeOwnerDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(DSVTempTypeOwner target) throws SQLException {
        target.delete(transactionManager);
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    /**
     * Package code must use this constructor; the marker is ignored and only distinguishes it from
     * the private one.
     */
    TypeOwnerDeleter(TransactionManager transactionManager, TypeOwnerMarker marker) {
        this(transactionManager);
    }
};
