/*
 * Deletes each hidden unit mapping passed to filter through the stored TransactionManager and
 * counts the deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class HiddenUnitMappingDeleter implements AbstractHiddenUnitMapping.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private HiddenUnitMappingDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(HiddenUnitMapping mapping) throws SQLException
    {
        
            mapping.delete(transactionManager);
            // Runs only after delete returns, so an SQLException leaves the count at the deletes
            // that finished.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    HiddenUnitMappingDeleter(TransactionManager manager, HiddenUnitMappingEventOrdinalMap marker)
    {
        this(manager);
    }
}
