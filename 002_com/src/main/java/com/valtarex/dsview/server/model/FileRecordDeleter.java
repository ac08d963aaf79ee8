/*
 * Deletes each file record passed to filter through the stored TransactionManager and counts the
 * deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class FileRecordDeleter implements AbstractFileRecord.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private FileRecordDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(FileRecord fileRecord) throws SQLException
    {
        
            fileRecord.delete(transactionManager);
            // Reached only after delete returns, so an SQLException skips the count.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    FileRecordDeleter(TransactionManager manager, FileRecordEventOrdinalMap marker)
    {
        this(manager);
    }
}
