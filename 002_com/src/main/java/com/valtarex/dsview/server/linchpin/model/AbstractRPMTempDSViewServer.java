/*
 * Maps the temp copy of the server rows to a JPA entity that inherits its fields from
 * AbstractTempDSViewServer and adds finders bound to RPMTempDSViewServer. Lookup by oid goes to
 * findRowByOid. Lookup by query goes to findRows, with an optional per-row filter and paging taken
 * from a QueryFilter. The no-manager find uses the statically injected manager, and every other
 * finder uses the manager the caller gives.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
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
 * The persisted part of RPMTempDSViewServer: the copy of the other server's table dsview_servers (see
 * server.model's AbstractDSViewServer) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_dsview_servers", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempDSViewServer extends AbstractTempDSViewServer {
    /**
     * Filled only by Guice static injection for this class, and null before that, which the
     * single-argument find and getTransaction both pass on.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Always the concrete RPMTempDSViewServer, never this abstract class.
     */
    public Class getDomainClass() {
        return RPMTempDSViewServer.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Delegates to the two-argument find with the shared static manager, so it depends on static
     * injection having already run.
     */
    public static RPMTempDSViewServer find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    /**
     * Looks up by primary key through the inherited findRowByOid, which decides what is returned
     * when no row has that oid.
     */
    public static RPMTempDSViewServer find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempDSViewServer.class, oid);
    }

    /**
     * Passing null for where, vars and filter asks for every row, with no filter callback and
     * paging of 0 and 0.
     */
    public static List<RPMTempDSViewServer> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempDSViewServer> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging is read only from a QueryFilter, and any other Filter gives 0 for both values.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // A null filter is checked before filter::filter is formed, since a method reference on
        // null throws NullPointerException. Example: a QueryFilter with firstResult 0 and
        // maxResult 50 passes 0 and 50.
        return findRows(tm, RPMTempDSViewServer.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * Returns the per-row verdict that the callback built in findAll hands to findRows.
         */
        int filter(RPMTempDSViewServer row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both fields default to 0 and are never range-checked by the setters.
         */
        private int firstResult;

        private int maxResult;

        public int getFirstResult() {
            return firstResult;
        }

        public void setFirstResult(int value) {
            this.firstResult = value;
        }

        public int getMaxResult() {
            return maxResult;
        }

        public void setMaxResult(int value) {
            this.maxResult = value;
        }
    }
}
