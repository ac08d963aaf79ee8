/*
 * Resolves the Unit of each UnitGroupMapping passed to filter and appends it to the list supplied
 * at construction, so the results build up in that caller-owned list object; filter returns 2 for
 * every mapping.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;
import java.util.List;

class UnitGroupCollector
    implements AbstractUnitGroupMapping.Filter 
{
    final TransactionManager transactionManager;
    final UnitGroup group;
    final List units;

    UnitGroupCollector(UnitGroup group, TransactionManager transactionManager, List units) { 
        this.group = group;
        this.transactionManager = transactionManager;
        this.units = units;
    }

    public int filter(final UnitGroupMapping mapping) throws SQLException {
        Unit unit = mapping.getUnit(transactionManager);
        // A mapping whose getUnit returns null adds nothing to the list.
        if (unit != null) { 
            units.add(unit);
        }
        return 2;
    }
} // end UnitGroupCollector
