/*
 * Maps tempschema.rpm_certificates over the fields of AbstractTempCertificate and supplies finders
 * and a bulk delete. All lookups end in the inherited findRow or findRows with
 * RPMTempCertificate.class. The overloads only fill in defaults: the static transaction when no
 * manager is given, a null filter when none is given, and paging only from a QueryFilter.
 * deleteAll reuses the where-clause findAll and deletes each row through the same manager. Entity
 * events go to RPMTempCertificateModelBeanJPAListener.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.server.linchpin.util.RPMTempCertificateModelBeanJPAListener;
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
 * The persisted part of RPMTempCertificate: the copy of the other server's table certificates (see
 * server.model's AbstractCertificate) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_certificates", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(RPMTempCertificateModelBeanJPAListener.class)
public abstract class AbstractRPMTempCertificate extends AbstractTempCertificate {
    /**
     * Static injection target. It is null until Guice injects this class's static members, so the
     * manager-less find and the single-value findAll need that injection to have run first.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return RPMTempCertificate.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Same lookup as the next overload, run with the static transaction.
     */
    public static RPMTempCertificate find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static RPMTempCertificate find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, RPMTempCertificate.class, where, vars);
    }

    public static List<RPMTempCertificate> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * The values pass on as an array with no Filter, so there is no per-row callback and the
     * paging stays at 0, 0.
     */
    public static List<RPMTempCertificate> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<RPMTempCertificate> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter supplies paging. Example: first result 10 and most results 5 reach
        // findRows as 10 and 5, while any other filter, or null, gives 0 and 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // A null filter yields a null callback, because filter::filter on a null receiver would
        // throw immediately.
        return findRows(tm, RPMTempCertificate.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /** Deletes the rows the where clause takes; answers how many. */
    public static int deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Every matching row is fetched before any is deleted, and the count returned is the size
        // of that list. If one delete throws, the loop stops and the exception reaches the caller
        // instead of a count.
        List<RPMTempCertificate> rows = findAll(tm, where, vars);
        for (RPMTempCertificate row : rows) {
            row.delete(tm);
        }
        return rows.size();
    }

    /** findAll with at most one value for the where clause (none when it is null). */
    public static List<RPMTempCertificate> findAll(String where, Object var, Filter filter) throws SQLException {
        // Example: a where clause ending in "= ?1" with var 7L queries with vars {7L}. With var
        // null, vars itself is null, so the where clause must then have no parameter.
        return findAll(transaction, where, var == null ? null : new Object[] { var }, filter);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(RPMTempCertificate row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Defaults to 0, like maxResult. findAll reads both only when the filter it is given is a
         * QueryFilter.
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
