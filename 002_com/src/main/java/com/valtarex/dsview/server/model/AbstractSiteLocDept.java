/*
 * Maps the sites_locs_depts table for SiteLocDept rows, each tied to one domain by domainId, with
 * a name, an int type and a description. Static finders, save, delete and count all go through the
 * base bean with SiteLocDept.class as the row type. Each operation has one overload that uses the
 * injected default TransactionManager and one that takes a caller's manager. Bulk deletion runs as
 * a filter applied during a find rather than as a separate loop over the results.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.db.DbBean;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of SiteLocDept: table sites_locs_depts, one row per SiteLocDept (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "sites_locs_depts", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractSiteLocDept extends BaseModelBean {
    /**
     * Null until Guice static injection has run. Every overload without a manager parameter reads
     * it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Filled by the named generator strategy when the row is first saved; 0 before that.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    /**
     * The oid of the owning Domain. It is written by setDomain or setDomainId and matched by
     * findAllByDomain.
     */
    @Column(name = "domain_id")
    protected long domainId;

    @Column(name = "name", length = 4000)
    protected String name;

    /**
     * Stored as a plain int, and this class never interprets its values.
     */
    @Column(name = "type")
    protected int type;

    @Column(name = "description", length = 4000)
    protected String description;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Returns the concrete SiteLocDept class, the same class the finders pass to the base bean.
     */
    public Class getDomainClass() {
        return SiteLocDept.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public void delete() throws SQLException {
        delete(transaction);
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static SiteLocDept findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static SiteLocDept findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, SiteLocDept.class, oid);
    }

    /**
     * Identical to findByOid(oid).
     */
    public static SiteLocDept find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static SiteLocDept find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static SiteLocDept find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static SiteLocDept find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, SiteLocDept.class, where, vars);
    }

    /**
     * Passes null for where, vars and filter, so every row is read without a condition or paging.
     */
    public static List<SiteLocDept> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<SiteLocDept> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<SiteLocDept> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<SiteLocDept> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<SiteLocDept> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<SiteLocDept> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging values come only from a QueryFilter; any other filter, or null, sends 0 and 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The Filter goes in as a method reference, or as null when absent.
        return findRows(tm, SiteLocDept.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /** Deletes the rows of the where clause, each as the finder reaches it (SiteLocDeptDeleter). */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // The returned list is discarded, because the work happens in the filter's per-row call.
        // The manager is handed to the deleter so the deletes use the same manager as the find.
        findAll(tm, where, vars, new SiteLocDeptDeleter(tm, null));
    }

    /**
     * Each listener is held at most once; additions and removals lock on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of SiteLocDept rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Registers the class with the event manager on every call, repeats included, outside the
        // lock.
        ModelEventManager.getInstance().addModelListener(SiteLocDept.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    /**
     * Loads all matching rows and returns the list size.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    public void setDomain(Domain domain) {
        // A null domain throws NullPointerException here, with no -1 fallback.
        domainId = domain.getOid();
    }

    public static List<SiteLocDept> findAllByDomain(Domain domain) throws SQLException {
        // Has the same null rule as setDomain. For example, a domain with oid 3 binds ?1=3 and
        // returns every row with domainId 3, unpaged.
        return findAll(transaction, "o.domainId = ?1", new Object[] { domain.getOid() }, null);
    }


    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(SiteLocDept sitelocdept) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Passed to findRows as the first result; defaults to 0.
         */
        private int firstResult;

        /**
         * Passed to findRows as the maximum result count; defaults to 0.
         */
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
