/*
 * Deletes each TypeMapping handed to it by an AbstractTypeMapping filter pass and counts the
 * deletions. Every delete runs through the TransactionManager given at construction, so the caller
 * owns that transaction's begin and end, and getCount reports how many mappings were removed.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DeleteMappingFilter implements
        AbstractTypeMapping.Filter {
    private TransactionManager transactionManager;
    
    /**
     * Number of mappings deleted so far; it starts at 0 and goes up by one only after delete
     * returns without throwing.
     */
    private int count;

    private DeleteMappingFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public int filter(TypeMapping mapping) throws SQLException {
        mapping.delete(this.transactionManager);
        this.count += 1;
        // The same fixed value is returned after every deletion, whatever the mapping held.
        return 2;
    }
    
    public int getCount() {
        return this.count;
    }

    /**
     * The EventTypeMap argument is accepted but not stored.
     */
    DeleteMappingFilter(TransactionManager transactionManager, EventTypeMap eventTypeMap) {
        this(transactionManager);
    }
}
