/*
 * Maps HiddenUnitMapping rows, each pairing a userId with a unitId, onto fields and provides save,
 * delete and static finders that hand their work to the BaseModelBean row helpers. Any call
 * without a TransactionManager uses the injected static transaction, so injection must come first.
 * This class also offers cleanUpCache and loadData, which drop or refill this class's rows through
 * evictRows and loadRows, both on the shared manager.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.DBEventType;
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
 * The persisted part of HiddenUnitMapping: table hidden_unit_mapping, one row per HiddenUnitMapping (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "hidden_unit_mapping", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractHiddenUnitMapping extends BaseModelBean {
    /**
     * Shared by all instances and the static methods; it is null until injection, and the
     * overloads without tm pass it on as is.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Key assigned by the generator named oid on persist; new objects hold 0 before that. Field
     * annotations make JPA access the fields directly.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    @Column(name = "user_id")
    protected long userId;

    @Column(name = "unit_id")
    protected long unitId;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names HiddenUnitMapping, the concrete class every finder here loads and returns.
     */
    public Class getDomainClass() {
        return HiddenUnitMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * All writing is done by saveRow; save() just supplies the shared manager.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public void delete() throws SQLException {
        delete(transaction);
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static HiddenUnitMapping findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static HiddenUnitMapping findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, HiddenUnitMapping.class, oid);
    }

    /**
     * Identical to findByOid(oid); both forms route through findByOid(transaction, oid).
     */
    public static HiddenUnitMapping find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static HiddenUnitMapping find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static HiddenUnitMapping find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * One row by a JPQL condition on the properties. For example, find(tm, "o.userId = ?1", 7L)
     * binds 7 to parameter 1.
     */
    public static HiddenUnitMapping find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, HiddenUnitMapping.class, where, vars);
    }

    public static List<HiddenUnitMapping> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<HiddenUnitMapping> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * With no values given, vars is an empty array, whereas findAll() passes null.
     */
    public static List<HiddenUnitMapping> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<HiddenUnitMapping> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<HiddenUnitMapping> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * A QueryFilter with firstResult 40 and maxResult 20 sends 40 and 20 to findRows; any other
     * filter, or none, sends 0 and 0.
     */
    public static List<HiddenUnitMapping> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // Null is kept as null because a method reference made on a null filter would throw
        // NullPointerException on creation.
        return findRows(tm, HiddenUnitMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Deletes row by row after loading all matches, each through delete(tm). An exception stops
     * the loop with the earlier rows already passed to deleteRow.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (HiddenUnitMapping row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Static and shared by the class; every access locks the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of HiddenUnitMapping rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // Adds a listener only if no equal one is present, as judged by equals.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Repeated on every add, even for a duplicate listener, and done after the lock is
        // released.
        ModelEventManager.getInstance().addModelListener(HiddenUnitMapping.class);
    }

    /**
     * Only this list changes; the ModelEventManager registration stays in place.
     */
    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    /**
     * Loads every match and returns the list size, so counting costs as much as fetching.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /** Drops the cached rows of HiddenUnitMapping (after a change the cache can't see). */
    public static void cleanUpCache() {
        // Always works through the shared transaction; no overload takes a manager.
        evictRows(transaction, HiddenUnitMapping.class);
    }

    /** Reads the rows of HiddenUnitMapping again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        // Passes the caller's event through to loadRows unchanged.
        loadRows(transaction, HiddenUnitMapping.class, event);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * Passed to findRows as a method reference by findAll.
         */
        int filter(HiddenUnitMapping hiddenunitmapping) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Default 0, and there is no check on the range; these values reach findRows only when the
         * filter is of this type.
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
