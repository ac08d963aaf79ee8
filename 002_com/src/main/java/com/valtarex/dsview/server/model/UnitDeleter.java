/*
 * Deletes each Unit passed to filter using the stored TransactionManager, returns 2 for every
 * unit, and keeps a running count that getCount reads.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class UnitDeleter 
    implements AbstractUnit.Filter 
{ 
    private int deleteCount;
    private TransactionManager transactionManager;

    private UnitDeleter(TransactionManager transactionManager) { 
        this.transactionManager = transactionManager;
    }

    public int filter(Unit unit) 
        throws SQLException
    { 
        unit.delete(transactionManager);
        // A failing delete throws before this increment, so the count covers only deletes that
        // completed.
        deleteCount++;
        return 2;
    }

    public int getCount() { 
        return deleteCount;
    } 

}
