/*
 * Deletes each domain passed to filter through the stored TransactionManager and counts the
 * deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DomainDeleter implements AbstractDomain.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private DomainDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(Domain domain) throws SQLException
    {
        
            domain.delete(transactionManager);
            // Reached only after delete returns, so an SQLException skips the count.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    DomainDeleter(TransactionManager manager, DomainEventOrdinalMap marker)
    {
        this(manager);
    }
}
