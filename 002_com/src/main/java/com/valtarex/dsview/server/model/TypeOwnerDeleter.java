/*
 * Deletes each TypeOwner passed to filter through the TransactionManager given at construction and
 * counts the deletions, which getCount reports.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class TypeOwnerDeleter
    implements AbstractTypeOwner.Filter 
{ 
    private int deleteCount;
    private TransactionManager transactionManager;

    private TypeOwnerDeleter(TransactionManager transactionManager) { 
        this.transactionManager = transactionManager;
    }

    public int filter(TypeOwner fo) 
        throws SQLException
    { 
        fo.delete(transactionManager);
        // The count goes up only after delete returns; a SQLException propagates and leaves the
        // count unchanged. filter returns 2 for every owner.
        deleteCount++;
        return 2;
    }

    public int getCount() { 
        return deleteCount;
    } 

}
