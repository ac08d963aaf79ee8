/*
 * Deletes each server mapping passed to filter through the one transaction manager given at
 * construction and counts the deletions, so a caller that runs it over many mappings can read the
 * total afterwards from getCount.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class MappingDeleteFilter implements AbstractNmmDSViewServerMapping.Filter {
    
    private MappingDeleteFilter(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;        
    }
    
    @Override
    public int filter(NmmDSViewServerMapping mapping) throws SQLException {
        
        mapping.delete(transactionManager);
        
        ++count;

        // Every mapping gets the same return value of 2, whatever it holds.
        return 2;
    }
    
    public int getCount() {
        
        return count;
    }
    
    // the second argument only selects this package-visible constructor
    MappingDeleteFilter(TransactionManager transactionManager, ServerMappingAccessTag accessTag) {
        this(transactionManager);
    }
    
    private TransactionManager transactionManager;
    /**
     * Starts at zero and is raised only after delete returns, so a delete that throws is not
     * counted.
     */
    private int count;
}
