/*
 * Maps rows of the rpm_unit_connectivity_mappings temp table and offers a lookup by oid and a
 * filtered list finder, both returning RPMTempUnitConnection. Oid lookups go through findRowByOid
 * and the list through findRows, both from the base class. The one-argument find uses the static
 * injected manager; the others take the manager from the caller.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * The persisted part of RPMTempUnitConnection: the copy of the other server's table
 * unit_connectivity_mappings (see server.model's AbstractUnitConnection) that the integration writes
 * into tempschema, with the iud flag the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_unit_connectivity_mappings", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUnitConnection extends AbstractTempUnitConnection {
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return RPMTempUnitConnection.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Delegates to find(transaction, oid); if static injection has not run, the manager passed on
     * is null.
     */
    public static RPMTempUnitConnection find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    public static RPMTempUnitConnection find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempUnitConnection.class, oid);
    }

    public static List<RPMTempUnitConnection> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUnitConnection$Filter filter)
            throws SQLException {
        // Paging comes only from an AbstractRPMTempUnitConnection$QueryFilter. Example: first 100
        // and max 25 reach findRows as 100 and 25, while any other filter gives 0 and 0.
        AbstractRPMTempUnitConnection$QueryFilter paging = filter instanceof AbstractRPMTempUnitConnection$QueryFilter ? (AbstractRPMTempUnitConnection$QueryFilter) filter : null;
        return findRows(tm, RPMTempUnitConnection.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
