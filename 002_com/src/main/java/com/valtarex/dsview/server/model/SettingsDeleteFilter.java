/*
 * Deletes every settings object passed to filter under the shared transaction manager and counts
 * them. Package code constructs it with the two-argument constructor and reads getCount once
 * filtering ends.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class SettingsDeleteFilter implements AbstractSettings.Filter {

    private TransactionManager transactionManager;
    private int count;

    private SettingsDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(Settings settings) throws SQLException {
        settings.delete(transactionManager);
        // Incremented only once delete has returned, so a SQLException leaves the total unchanged.
        count++;
        // Returns the fixed code 2 after each deletion.
        return 2;
    }

    public int getCount() {
        return count;
    }

    // Package-level access to the private constructor; the second argument is unused
    SettingsDeleteFilter(TransactionManager transactionManager, EventTypeOrdinalsThird ordinals) {
        this(transactionManager);
    }
}
