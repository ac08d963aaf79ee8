/*
 * Filter that deletes every DSVTempSiteLocDept it is given through the stored transaction manager
 * and tallies the deletions for getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class SiteLocDeptDeleteFilter implements AbstractDSVTempSiteLocDept.Filter {

    private TransactionManager transactionManager;
    private int count;

    private SiteLocDeptDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(DSVTempSiteLocDept siteLocDept) throws SQLException {
        siteLocDept.delete(transactionManager);
        // Counted only after delete returns without throwing, so the tally matches the number of
        // completed deletes.
        count++;
        // filter result code for a deleted entry
        return 2;
    }

    public int getCount() {
        return count;
    }
}
