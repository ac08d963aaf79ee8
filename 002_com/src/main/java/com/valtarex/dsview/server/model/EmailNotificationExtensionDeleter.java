/*
 * Deletes each email notification extension passed to filter through the stored TransactionManager
 * and counts the deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class EmailNotificationExtensionDeleter implements AbstractEmailNotificationExtension.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private EmailNotificationExtensionDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(EmailNotificationExtension emailNotificationExt) throws SQLException
    {
        
            emailNotificationExt.delete(transactionManager);
            // Runs only after delete returns, so an SQLException leaves the count at the deletes
            // that finished. The count is never reset, so a second pass adds to it.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    EmailNotificationExtensionDeleter(TransactionManager manager, EmailNotificationExtensionEventOrdinalMap marker)
    {
        this(manager);
    }
}
