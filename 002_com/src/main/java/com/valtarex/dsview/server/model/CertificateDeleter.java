/*
 * Deletes each certificate passed to filter through the stored TransactionManager and counts the
 * deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class CertificateDeleter implements AbstractCertificate.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private CertificateDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(Certificate certificate) throws SQLException
    {
        
            certificate.delete(transactionManager);
            // Reached only after delete returns, so an SQLException skips the count.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    CertificateDeleter(TransactionManager manager, CertificateEventOrdinalMap marker)
    {
        this(manager);
    }
}
