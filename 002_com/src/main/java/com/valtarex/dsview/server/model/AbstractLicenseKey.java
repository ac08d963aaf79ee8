/*
 * Maps rows of the license_keys table to a bean that holds the key bytes, an encrypted flag, two
 * int codes, an end date and an NMM reference kept as text. It gives the same static find, save,
 * delete, count and listener operations as the other model beans. Each has a form that takes a
 * TransactionManager and one that uses the static injected transaction, and every form reaches
 * BaseModelBean helpers with LicenseKey.class. cleanUpCache and loadData drop or reread the cached
 * rows. getNmmId and isTimeValid turn the stored text and the end date into ints for callers.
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
 * The persisted part of LicenseKey: table license_keys, one row per LicenseKey (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "license_keys", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractLicenseKey extends BaseModelBean {
    /**
     * Used by every overload that takes no TransactionManager. Guice fills this static field only
     * through static injection; before that it is null.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    /**
     * Kept as text even though getNmmId returns an int. setNmmId stores any string it is given
     * without checking it.
     */
    @Column(name = "nmm_id", length = 4000)
    protected String nmmId;

    @Column(name = "type")
    protected int type;

    @Column(name = "install_key_type")
    protected int installKeyType;

    @Column(name = "encrypted")
    protected boolean encrypted;

    /**
     * Raw key bytes, with the column sized at 65536. getKey and setKey pass the same array and do
     * not copy it.
     */
    @Column(name = "key", length = 65536)
    protected byte[] key;

    /**
     * Milliseconds since the epoch, because isTimeValid compares this value with
     * System.currentTimeMillis(). A value of 0 or less counts as no end date.
     */
    @Column(name = "end_date")
    protected long endDate;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public Class getDomainClass() {
        return LicenseKey.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /** The oid of the NMM definition the key is bound to; 0 when it is bound to none. */
    public int getNmmId() {
        try {
            // Surrounding blanks are trimmed before parsing, so " 42 " gives 42 and null gives 0.
            return nmmId == null ? 0 : Integer.parseInt(nmmId.trim());
        } catch (NumberFormatException e) {
            // Text that is not an int gives 0 instead of an exception, for example "abc", or
            // "3000000000", which is past Integer.MAX_VALUE. So 0 means either no reference or an
            // unreadable one.
            return 0;
        }
    }

    public void setNmmId(String nmmId) {
        this.nmmId = nmmId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInstallKeyType() {
        return installKeyType;
    }

    public void setInstallKeyType(int installKeyType) {
        this.installKeyType = installKeyType;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /** 0 while the key's time is valid (no end date, or not reached), 1 once its end date has passed. */
    public int isTimeValid() {
        // With the clock at 1000000: an endDate of 0 gives 0, 1500000 gives 0, 1000000 gives 1
        // because the end moment itself already counts as passed, and 400000 gives 1.
        return endDate > 0 && endDate <= System.currentTimeMillis() ? 1 : 0;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * save() reaches this method with the static transaction. Pass a TransactionManager here to
     * join a transaction already open.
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

    public static LicenseKey findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static LicenseKey findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, LicenseKey.class, oid);
    }

    public static LicenseKey find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static LicenseKey find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static LicenseKey find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * vars fill ?1, ?2 in order, and findRow returns a single LicenseKey.
     */
    public static LicenseKey find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, LicenseKey.class, where, vars);
    }

    public static List<LicenseKey> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<LicenseKey> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<LicenseKey> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<LicenseKey> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<LicenseKey> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<LicenseKey> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter brings paging values. Any other Filter, or null, sends firstResult 0
        // and maxResult 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // Evaluating filter::filter on a null Filter would throw at once, so null is checked first
        // and handed on as null.
        return findRows(tm, LicenseKey.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Loads every match and then deletes each row on its own through delete(tm). No match
        // means nothing is deleted.
        for (LicenseKey row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Static and shared across threads. It is only read or changed while the list itself is
     * locked.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of LicenseKey rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The check and the add happen under one lock, so the same listener is never stored twice.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Called on every add, even for a listener that was already stored, and outside the lock.
        ModelEventManager.getInstance().addModelListener(LicenseKey.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // A listener that is not present leaves the list unchanged. ModelEventManager is not
            // told.
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        // The count is the size of the fully loaded result, so every matching row is read to count
        // it.
        return findAll(tm, where, vars, null).size();
    }

    /** Drops the cached rows of LicenseKey (after a change the cache can't see). */
    public static void cleanUpCache() {
        // Uses the static transaction, so it needs static injection to have run first.
        evictRows(transaction, LicenseKey.class);
    }

    /** Reads the rows of LicenseKey again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        // The event goes to loadRows unchanged, and loadRows decides what to reread for it.
        loadRows(transaction, LicenseKey.class, event);
    }

    /** Deletes every row. */
    public static void deleteAll(TransactionManager tm) throws SQLException {
        // Goes through findAll(tm), so every LicenseKey row is loaded and then deleted one at a
        // time through delete(tm). An empty table leaves nothing to do.
        for (LicenseKey row : findAll(tm))
            row.delete(tm);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(LicenseKey licensekey) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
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
