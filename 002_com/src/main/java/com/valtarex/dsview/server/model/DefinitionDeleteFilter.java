/*
 * Deletes each definition passed to filter through the one transaction manager given at
 * construction and counts the deletions, so a caller that runs it over many definitions can read
 * the total afterwards from getCount.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DefinitionDeleteFilter implements AbstractNmmDefinition.Filter {

    private DefinitionDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;        
    }
    
    @Override
    public int filter(NmmDefinition definition) throws SQLException {
        
        definition.delete(transactionManager);
        
        ++count;

        // Every definition gets the same return value of 2, whatever it holds.
        return 2;
    }
    
    public int getCount() {
        
        return count;
    }
    
    // the second argument only selects this package-visible constructor
    DefinitionDeleteFilter(TransactionManager transactionManager, EventTypeOrdinals accessTag) {
        this(transactionManager);
    }
    
    private TransactionManager transactionManager;
    /**
     * Starts at zero and is raised only after delete returns, so a delete that throws is not
     * counted.
     */
    private int count;
}
