/*
 * Deletes each audit log entry passed to filter through the stored TransactionManager and counts
 * the deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class AuditLogEntryDeleter implements AbstractAuditLogEntry.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private AuditLogEntryDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(AuditLogEntry auditLogEntry) throws SQLException
    {
        
            auditLogEntry.delete(transactionManager);
            // Runs only after delete returns, so an SQLException leaves the count at the deletes
            // that finished.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    AuditLogEntryDeleter(TransactionManager manager, AuditLogEntryEventOrdinalMap marker)
    {
        this(manager);
    }
}
