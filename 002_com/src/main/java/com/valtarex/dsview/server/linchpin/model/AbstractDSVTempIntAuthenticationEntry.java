/*
 * Maps dsv_int_authentication as a single-table hierarchy keyed by the entitytype discriminator,
 * and offers a save, a single-row finder and a multi-row finder. Every finder passes the concrete
 * DSVTempIntAuthenticationEntry class to the inherited query helpers, so rows come back typed as
 * the subclass. The no-argument save and getTransaction both rely on the statically injected
 * TransactionManager, so injection must have run before they are used. The finders instead take a
 * manager from the caller.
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
 * The persisted part of DSVTempIntAuthenticationEntry: the copy of this server's table
 * int_authentication (see server.model's AbstractIntAuthenticationEntry) that the integration writes
 * into tempschema, with the iud flag the merge sets on each row. The where clauses of the finders are
 * JPQL conditions on the fields, with positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_int_authentication", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempIntAuthenticationEntry extends AbstractTempIntAuthenticationEntry {
    /**
     * Shared by all instances and null until static injection runs.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return DSVTempIntAuthenticationEntry.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Uses the shared injected manager; call save(tm) to write through a different one.
     */
    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * The vars varargs reach findRow as an array, so find(tm, where) sends an empty array rather
     * than null.
     */
    public static DSVTempIntAuthenticationEntry find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSVTempIntAuthenticationEntry.class, where, vars);
    }

    public static List<DSVTempIntAuthenticationEntry> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging bounds are read only from a QueryFilter; a null or plain Filter sends 0 for both.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, DSVTempIntAuthenticationEntry.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(DSVTempIntAuthenticationEntry row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both paging fields start at 0 until set, which matches the values findAll sends when no
         * QueryFilter is given.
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
