/*
 * Deletes each MappingDomainLicense passed to filter via the TransactionManager held since
 * construction, keeping a count that getCount returns.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DomainLicenseDeleter implements
        AbstractMappingDomainLicense.Filter {
    private TransactionManager transactionManager;
    private int count;

    private DomainLicenseDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingDomainLicense target) throws SQLException {
        target.delete(transactionManager);
        // Only reached when delete returns normally, so a failed delete leaves the count unchanged
        // and the SQLException goes to the caller.
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    DomainLicenseDeleter(TransactionManager transactionManager, DomainLicenseMarker marker) {
        this(transactionManager);
    }
};
