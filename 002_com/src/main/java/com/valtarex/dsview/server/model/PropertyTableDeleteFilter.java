/*
 * A filter that deletes each property table passed to it within the given transaction manager and
 * counts the deletions. It is created through the package-level constructor, and getCount is read
 * after filtering.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class PropertyTableDeleteFilter implements AbstractPropertyTable.Filter {

    private TransactionManager transactionManager;
    private int count;

    private PropertyTableDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(PropertyTable propertyTable) throws SQLException {
        propertyTable.delete(transactionManager);
        // Incremented only after delete returns, so a SQLException propagates and the failed row
        // is not counted.
        count++;
        // Every call, after a successful delete, returns the same code 2.
        return 2;
    }

    public int getCount() {
        return count;
    }

    // Package-level access to the private constructor; the second argument is unused
    PropertyTableDeleteFilter(TransactionManager transactionManager, EventTypeOrdinals2 ordinals) {
        this(transactionManager);
    }
}
