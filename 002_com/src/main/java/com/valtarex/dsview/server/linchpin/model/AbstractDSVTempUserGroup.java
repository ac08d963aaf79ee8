/*
 * Maps rows of tempschema.dsv_user_groups to DSVTempUserGroup objects and offers lookup by oid, a
 * full list and a filtered, optionally paged list. Each finder takes its TransactionManager from
 * the caller. The full list simply calls the four-argument findAll with nulls, and only that form
 * reaches findRows. The injected static TransactionManager serves only as the one getTransaction
 * returns for each row.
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
 * The persisted part of DSVTempUserGroup: the copy of this server's table user_groups (see
 * server.model's AbstractUserGroup) that the integration writes into tempschema, with the iud flag the
 * merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_user_groups", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempUserGroup extends AbstractTempUserGroup {
    /**
     * Static and injected, so all group rows report the same TransactionManager through
     * getTransaction.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Answers the concrete DSVTempUserGroup class, which the finders also use as the entity to
     * query.
     */
    public Class getDomainClass() {
        return DSVTempUserGroup.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Delegates to the inherited findRowByOid with the concrete class, under whatever
     * TransactionManager the caller supplies.
     */
    public static DSVTempUserGroup find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DSVTempUserGroup.class, oid);
    }

    /**
     * Passing null for the condition, the parameters and the filter ends in findRows with 0 and 0
     * for paging.
     */
    public static List<DSVTempUserGroup> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempUserGroup> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // A QueryFilter left at its defaults gives the same 0 and 0 as a plain Filter or no filter
        // at all.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The conditional keeps a null filter from being turned into a method reference, which
        // would throw NullPointerException.
        return findRows(tm, DSVTempUserGroup.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(DSVTempUserGroup row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Copied into findRows as the first-result argument, and 0 until it is set.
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
