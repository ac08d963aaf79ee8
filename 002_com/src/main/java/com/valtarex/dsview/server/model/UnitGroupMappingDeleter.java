/*
 * Deletes each UnitGroupMapping passed to filter whose getUnit, called with the stored
 * TransactionManager, returns a Unit; a mapping with a null unit is left in place. filter returns
 * 2 in both cases.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

final class UnitGroupMappingDeleter
    implements AbstractUnitGroupMapping.Filter 
{
    final TransactionManager transactionManager;

    UnitGroupMappingDeleter(TransactionManager transactionManager) { 
        this.transactionManager = transactionManager;
    }

    public int filter(final UnitGroupMapping mapping) throws SQLException {
        Unit unit = mapping.getUnit(transactionManager);
        if (unit != null) { 
            mapping.delete(transactionManager);
        }
        return 2;
    }
} // end UnitGroupMappingDeleter
