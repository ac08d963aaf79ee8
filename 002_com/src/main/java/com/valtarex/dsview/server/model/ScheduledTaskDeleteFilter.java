/*
 * Deletes each scheduled task passed to its filter method through the stored transaction manager
 * and keeps a running count. Code in the package builds it with the two-argument constructor and
 * reads getCount afterwards.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class ScheduledTaskDeleteFilter implements AbstractScheduledTask.Filter {
    
    private TransactionManager transactionManager;
    private int count;

    private ScheduledTaskDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(ScheduledTask scheduledTask) throws SQLException {
        scheduledTask.delete(transactionManager);
        // Incremented only after delete succeeds, so a SQLException propagates before the
        // increment and the count includes only completed deletions.
        count++;
        // Returns the constant code 2 for every task it deletes.
        return 2;
    }

    public int getCount() {
        return count;
    }

    // Package-level access to the private constructor; the second argument is unused
    ScheduledTaskDeleteFilter(TransactionManager transactionManager, EventTypeOrdinalsCopy ordinals) {
        this(transactionManager);
    }
}
