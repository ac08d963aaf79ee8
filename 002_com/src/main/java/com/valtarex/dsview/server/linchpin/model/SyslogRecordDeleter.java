/*
 * Deletes each DSVTempSyslogFileRecord given to filter through the TransactionManager held since
 * construction, tallying the deletes for getCount.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class SyslogRecordDeleter implements
        AbstractDSVTempSyslogFileRecord.Filter {
    private TransactionManager transactionManager;
    private int count;

    private SyslogRecordDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(DSVTempSyslogFileRecord target) throws SQLException {
        target.delete(transactionManager);
        // Reached only after delete returns, so a record whose delete throws SQLException is left
        // out of the count.
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    SyslogRecordDeleter(TransactionManager transactionManager, SyslogRecordMarker marker) {
        this(transactionManager);
    }
};
