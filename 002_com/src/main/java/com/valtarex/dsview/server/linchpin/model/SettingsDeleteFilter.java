/*
 * Filter that deletes each DSVTempSettings entry it receives through the stored transaction
 * manager and counts the deletions, which getCount returns.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class SettingsDeleteFilter implements AbstractDSVTempSettings.Filter {
    private TransactionManager transactionManager;
    private int count;

    private SettingsDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(DSVTempSettings entry) throws SQLException {
        entry.delete(transactionManager);
        // The increment follows the delete, so a failed delete that throws is not counted.
        count++;

        // filter result code for a deleted entry
        return 2;
    }

    public int getCount() {
        return count;
    }
}
