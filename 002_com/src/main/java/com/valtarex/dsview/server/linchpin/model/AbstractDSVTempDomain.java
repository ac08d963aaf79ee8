/*
 * Maps domain rows in tempschema on AbstractTempDomain and gives them finders typed to
 * DSVTempDomain: by oid through findRowByOid, by one where clause through findRow, and as lists
 * through findRows with optional filter and paging. findByDomain builds on the where-clause
 * finder, matching on m_lDomainId.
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
 * The persisted part of DSVTempDomain: the copy of this server's table domains (see server.model's
 * AbstractDomain) that the integration writes into tempschema, with the iud flag the merge sets on
 * each row. The where clauses of the finders are JPQL conditions on the fields, with positional
 * parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_domains", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempDomain extends AbstractTempDomain {
    /**
     * Static and shared by all rows; null until static injection runs for the class, and
     * find(long) and getTransaction read it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    public Class getDomainClass() {
        return DSVTempDomain.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static DSVTempDomain find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    public static DSVTempDomain find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DSVTempDomain.class, oid);
    }

    public static DSVTempDomain find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSVTempDomain.class, where, vars);
    }

    /**
     * Nulls for where, parameters and filter: every row, with 0 as first and max result.
     */
    public static List<DSVTempDomain> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempDomain> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempDomain$Filter filter)
            throws SQLException {
        AbstractDSVTempDomain$QueryFilter paging = filter instanceof AbstractDSVTempDomain$QueryFilter ? (AbstractDSVTempDomain$QueryFilter) filter : null;
        // A QueryFilter with first 10 and max 5 gives 10 and 5; other filters give 0 and 0.
        // filter::filter is made only for a non-null filter, since on null it throws.
        return findRows(tm, DSVTempDomain.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /** The first domain under the given one; for null, the top level domain (the one under -1). */
    public static DSVTempDomain findByDomain(TransactionManager tm, DSVTempDomain parent) throws SQLException {
        // The L suffix keeps both branches long, so ?1 binds as a Long; a parent with oid 42 gives
        // 42, and null gives -1.
        return find(tm, "o.m_lDomainId = ?1", parent == null ? -1L : parent.getOid());
    }
}
