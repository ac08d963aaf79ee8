/*
 * An entity subclass whose find treats id -1 as "no definition" and returns null. Every other id
 * is passed to the inherited lookup along with the same transaction manager.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("NmmDefinition")
public class NmmDefinition
    extends AbstractNmmDefinition {
    
    // returns null for id -1 without running the lookup
    public static NmmDefinition find (TransactionManager transactionManager, long id) throws SQLException
    {
        if (id == -1L) {
            return null;
        }
        // Any other id, including other negative values, goes to the inherited lookup, which may
        // throw SQLException.
        return AbstractNmmDefinition.find(transactionManager, id);
    }
}
