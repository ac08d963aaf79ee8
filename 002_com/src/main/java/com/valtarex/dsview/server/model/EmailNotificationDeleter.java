/*
 * Deletes each email notification passed to filter through the stored TransactionManager and
 * counts the deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class EmailNotificationDeleter implements AbstractEmailNotification.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private EmailNotificationDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(EmailNotification emailNotification) throws SQLException
    {
        
            emailNotification.delete(transactionManager);
            // Runs only after delete returns, so an SQLException leaves the count at the deletes
            // that finished, and a second pass keeps adding to it.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    EmailNotificationDeleter(TransactionManager manager, EmailNotificationEventOrdinalMap marker)
    {
        this(manager);
    }
}
