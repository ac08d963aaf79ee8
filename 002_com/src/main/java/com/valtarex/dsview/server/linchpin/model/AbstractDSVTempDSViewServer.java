/*
 * Maps server rows in tempschema on AbstractTempDSViewServer, with the class's injected
 * TransactionManager and finders typed to DSVTempDSViewServer. The oid finder has one form using
 * the injected manager and one taking a manager, both reaching findRowByOid; the list finders
 * reach findRows with a where clause, parameters and a filter that may also page.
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
 * The persisted part of DSVTempDSViewServer: the copy of this server's table dsview_servers (see
 * server.model's AbstractDSViewServer) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_dsview_servers", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempDSViewServer extends AbstractTempDSViewServer {
    /**
     * One static value for the class; null until static injection happens, so find(long) depends
     * on it.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return DSVTempDSViewServer.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static DSVTempDSViewServer find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    public static DSVTempDSViewServer find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DSVTempDSViewServer.class, oid);
    }

    /**
     * Passes nulls for where, parameters and filter, which reach findRows with 0 as first and max
     * result.
     */
    public static List<DSVTempDSViewServer> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempDSViewServer> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempDSViewServer$Filter filter)
            throws SQLException {
        // Paging is read from a QueryFilter only; for example, first 40 and max 20 pass as 40 and
        // 20.
        AbstractDSVTempDSViewServer$QueryFilter paging = filter instanceof AbstractDSVTempDSViewServer$QueryFilter ? (AbstractDSVTempDSViewServer$QueryFilter) filter : null;
        // The ternary keeps filter::filter from being built on null, which would throw
        // NullPointerException.
        return findRows(tm, DSVTempDSViewServer.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
