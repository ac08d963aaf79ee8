/*
 * Deletes each auth server passed to filter through the stored TransactionManager and counts the
 * deletes for getCount; every call returns result code 2.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class AuthServerDeleter implements AbstractAuthServer.Filter
{
    private TransactionManager transactionManager;
    private int deleteCount;

    private AuthServerDeleter(TransactionManager transactionManager)
    {
        this.transactionManager = transactionManager;
    }
    
    @Override
    public int filter(AuthServer server) throws SQLException
    {
        
            server.delete(transactionManager);
            // Reached only when delete returns, so a failing delete is not counted.
            deleteCount++;
            return 2;
        
    }
    
    public int getCount()
    {
        return deleteCount;
    }

    AuthServerDeleter(TransactionManager manager, AuthServerEventOrdinalMap marker)
    {
        this(manager);
    }
}
