/*
 * Deletes each domain license passed to filter through the stored TransactionManager and counts
 * the deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DomainLicenseDeleter implements AbstractDomainLicense.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private DomainLicenseDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(DomainLicense domainLicense) throws SQLException
    {
        
            domainLicense.delete(transactionManager);
            // Runs only after delete returns, so an SQLException leaves the count at the deletes
            // that finished.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    DomainLicenseDeleter(TransactionManager manager, DomainLicenseEventOrdinalMap marker)
    {
        this(manager);
    }
}
