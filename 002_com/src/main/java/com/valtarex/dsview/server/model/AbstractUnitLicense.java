/*
 * Maps the unit_license table to an abstract JPA entity and gives it static finders, writers and
 * cache hooks, all delegating to helpers inherited from BaseModelBean. Every operation comes in
 * two forms. One takes an explicit TransactionManager so it can join the caller's unit of work.
 * The other falls back to the statically injected one. The four-argument findAll is the hub:
 * count, deleteAll and the named finders end there, and a QueryFilter passed to it also supplies
 * the paging offsets. The listener list is static, so every thread and every caller shares it.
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
 * The persisted part of UnitLicense: table unit_license, one row per UnitLicense (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "unit_license", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUnitLicense extends BaseModelBean {
    /**
     * Injected as a static field, so it stays null until the injector performs static injection
     * for this class; every overload without a TransactionManager argument reads it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * The primitive default of 0 stands until the custom sequence generator assigns a key when the
     * row is persisted.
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
     * Holds the unit's oid as a plain number with no relation mapping, so findByUnitId matches it
     * by value.
     */
    @Column(name = "unit_id")
    protected long unitId;

    @Column(name = "license_type")
    protected int licenseType;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names the concrete UnitLicense class rather than calling getClass(), so every instance gives
     * the same answer whatever subclass it is.
     */
    public Class getDomainClass() {
        return UnitLicense.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * Writes through the shared static manager; call save(tm) instead to make the write part of a
     * transaction the caller already holds.
     */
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

    public static UnitLicense findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    /**
     * Passing the concrete class to findRowByOid is what types the result as UnitLicense rather
     * than BaseModelBean.
     */
    public static UnitLicense findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, UnitLicense.class, oid);
    }

    /**
     * Only a synonym for findByOid; both paths end in findRowByOid.
     */
    public static UnitLicense find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UnitLicense find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * The values bind to ?1, ?2 and so on in order, for example find("o.unitId = ?1", 7L) binds 7
     * to ?1.
     */
    public static UnitLicense find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static UnitLicense find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, UnitLicense.class, where, vars);
    }

    /**
     * Every overload without a filter ends in the four-argument form with a null filter, so
     * findRows gets no row callback and paging of 0 and 0.
     */
    public static List<UnitLicense> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<UnitLicense> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<UnitLicense> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<UnitLicense> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<UnitLicense> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<UnitLicense> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter carries paging. Any other Filter still screens each row through
        // filter::filter but sends 0 and 0. For example, a QueryFilter with firstResult 20 and
        // maxResult 10 passes 20 and 10 to findRows.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, UnitLicense.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Loads the matches first, then deletes them one at a time through delete(tm), so each row
     * passes through deleteRow individually. An exception stops the loop after the earlier rows
     * were already handed over. A null where deletes every row.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (UnitLicense row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Shared by all threads and guarded by synchronizing on the list itself in both add and
     * remove.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of UnitLicense rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // Checking contains under the same lock as add keeps the list free of duplicates when
            // two threads register the same listener at once.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, even when the listener was already present, so the event manager is
        // told about UnitLicense each time.
        ModelEventManager.getInstance().addModelListener(UnitLicense.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Counts by loading every matching row and taking the list size, so the cost grows with
        // the number of matches.
        return findAll(tm, where, vars, null).size();
    }

    public static UnitLicense findByUnitId(long unitId) throws SQLException {
        // Returns a single row through findRow even if several rows share the unit id.
        return find(transaction, "o.unitId = ?1", new Object[] { unitId });
    }

    public static List<UnitLicense> findAllByLicenseType(int licenseType) throws SQLException {
        return findAll(transaction, "o.licenseType = ?1", new Object[] { licenseType }, null);
    }

    public static void deleteAllByLicenseType(TransactionManager tm, int licenseType) throws SQLException {
        // The only named finder that takes an explicit manager; the matches are removed row by row
        // through deleteAll.
        deleteAll(tm, "o.licenseType = ?1", new Object[] { licenseType });
    }


    /** Drops the cached rows of UnitLicense (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, UnitLicense.class);
    }

    /** Reads the rows of UnitLicense again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, UnitLicense.class, event);
    }

    public interface Filter extends BaseFilter {
        /**
         * Returns an int for each row; findAll hands it to findRows as a method reference, and
         * findRows decides what the value means.
         */
        int filter(UnitLicense unitlicense) throws SQLException;
    }


/**
 * A subclass supplies filter(row). The two paging fields are read only by the four-argument
 * findAll and stay 0 when never set.
 */
public abstract static class QueryFilter implements Filter
{
    private int firstResult;
    private int maxResult;
	private static final String sessionKey;
    
    /**
    * Does not consider the query associated with filter in this equals.
    */
    public int hashCode()
    {
        // Reads no instance field: the value combines the static key's hash with the hash of the
        // current thread's user, so paging values don't change it.
        return (sessionKey.hashCode() + User.getThreadUser().hashCode());
    }

    public boolean equals(Object o)
    {
        return hashCode() == o.hashCode();
    }


    public int getFirstResult()
    {
        return firstResult;
    }

    public void setFirstResult(int value)
    {
        this.firstResult = value;
    }

    public int getMaxResult()
    {
        return maxResult;
    }

    public void setMaxResult(int value)
    {
        this.maxResult = value;
    }
    
    private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= '8';} return c;}

	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	switch(i % 5) 
        	{
        		case 0: key = 'V'; break;
        		case 1: key = 24; break;
        		case 2: key = 'T'; break;
        		case 3: key = 'y'; break;
        		default: key = '8'; break;
        	}
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
	static {
		sessionKey = xorDecode(toXorChars(""));
	}

}
}
