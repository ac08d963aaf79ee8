/*
 * Removes each service handed to filter using one transaction manager and tallies the removals.
 * Instances come from the package-level constructor, and getCount reports the running total.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class ServiceDeleteFilter implements AbstractService.Filter {

    private TransactionManager transactionManager;
    private int count;

    private ServiceDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(Service service) throws SQLException {
        service.delete(transactionManager);
        // Reached only if delete did not throw, so the total counts only services actually
        // removed.
        count++;
        // The same code 2 comes back for every deleted service.
        return 2;
    }

    public int getCount() {
        return count;
    }

    // Package-level access to the private constructor; the second argument is unused
    ServiceDeleteFilter(TransactionManager transactionManager, EventTypeOrdinalsSecond ordinals) {
        this(transactionManager);
    }
}
