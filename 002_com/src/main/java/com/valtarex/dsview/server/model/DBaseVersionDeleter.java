/*
 * Deletes each DBaseVersion passed to filter through the stored TransactionManager and counts the
 * deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DBaseVersionDeleter implements AbstractDBaseVersion.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private DBaseVersionDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(DBaseVersion version) throws SQLException
    {
        
            version.delete(transactionManager);
            // Reached only after delete returns, so an SQLException skips the count.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    DBaseVersionDeleter(TransactionManager manager, DBaseVersionEventOrdinalMap marker)
    {
        this(manager);
    }
}
