/*
 * Filter that deletes each DSVTempService passed to it through the stored transaction manager and
 * keeps a running count of deletions for getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class ServiceDeleteFilter implements AbstractDSVTempService.Filter {
    private TransactionManager transactionManager;
    private int count;

    private ServiceDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(DSVTempService service) throws SQLException {
        service.delete(transactionManager);
        // The count rises only after delete returns, so a thrown SQLException leaves it unchanged.
        count++;

        // filter result code for a deleted entry
        return 2;
    }

    public int getCount() {
        return count;
    }
}
