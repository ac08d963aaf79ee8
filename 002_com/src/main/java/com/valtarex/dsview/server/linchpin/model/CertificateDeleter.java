/*
 * Deletes each MappingCertificate handed to filter using the stored TransactionManager; getCount
 * gives how many deletes have returned so far on this instance.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class CertificateDeleter implements
        AbstractMappingCertificate.Filter {
    private TransactionManager transactionManager;
    private int count;

    private CertificateDeleter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(MappingCertificate target) throws SQLException {
        target.delete(transactionManager);
        // Runs only after delete returns, so a certificate whose delete throws SQLException is
        // left out of the total.
        ++count;
        return 2;
    }

    public int getCount() {
        return count;
    }

    CertificateDeleter(TransactionManager transactionManager, CertificateMarker marker) {
        this(transactionManager);
    }
};
