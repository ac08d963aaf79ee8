/*
 * Deletes each DSViewServer passed to filter through the stored TransactionManager and counts the
 * deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DSViewServerDeleter implements AbstractDSViewServer.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private DSViewServerDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(DSViewServer dsviewServer) throws SQLException
    {
        
            dsviewServer.delete(transactionManager);
            // Reached only after delete returns, so an SQLException skips the count.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    DSViewServerDeleter(TransactionManager manager, DSViewServerEventOrdinalMap marker)
    {
        this(manager);
    }
}
