/*
 * Maps rows that tie a views oid to a unit type and a category id, and gives static finders,
 * counters and bulk deletes over them. Each operation has an overload with an explicit
 * TransactionManager and one using the injected static transaction, and both reach the inherited
 * row helpers with ViewTypeMapping as the row class. Counting and bulk deletion run the same
 * findAll query first. Paging is applied only when the filter given is a QueryFilter.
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
 * The persisted part of ViewTypeMapping: table view_type_mapping, one row per ViewTypeMapping (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "view_type_mapping", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractViewTypeMapping extends BaseModelBean {
    /**
     * Static and shared by all instances; Guice static injection sets it, and before that the
     * overloads without a TransactionManager pass null on.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Generated by the named strategy when the row is first persisted; it reads 0 before that.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    @Column(name = "views_id")
    protected long viewsId;

    /**
     * Kept as a plain int in the unit_type column; no range is checked here.
     */
    @Column(name = "unit_type")
    protected int unitType;

    @Column(name = "category_id")
    protected int categoryId;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Returns the concrete ViewTypeMapping class, the class every finder here queries.
     */
    public Class getDomainClass() {
        return ViewTypeMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getViewsId() {
        return viewsId;
    }

    public void setViewsId(long viewsId) {
        this.viewsId = viewsId;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Uses the static transaction; save(tm) writes inside a caller's transaction.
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

    public static ViewTypeMapping findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static ViewTypeMapping findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, ViewTypeMapping.class, oid);
    }

    /**
     * Same lookup as findByOid(long).
     */
    public static ViewTypeMapping find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static ViewTypeMapping find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static ViewTypeMapping find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static ViewTypeMapping find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, ViewTypeMapping.class, where, vars);
    }

    /**
     * Null where, null vars and no filter, so no paging is applied.
     */
    public static List<ViewTypeMapping> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<ViewTypeMapping> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<ViewTypeMapping> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<ViewTypeMapping> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<ViewTypeMapping> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Paging is taken only from a QueryFilter: firstResult 0 with maxResult 50 sends 0 and 50 to
     * findRows, while any other Filter, or none, sends 0 and 0. The filter goes in as a method
     * reference called per row.
     */
    public static List<ViewTypeMapping> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, ViewTypeMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Loads the matching rows and then deletes each through delete(tm), so every row takes the
     * single-delete path; no match means no delete.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (ViewTypeMapping row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Every access is made while holding this list's own monitor.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of ViewTypeMapping rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The contains check keeps each listener in the list once.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every add, outside the lock, registering the class rather than the listener.
        ModelEventManager.getInstance().addModelListener(ViewTypeMapping.class);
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
     * Loads every matching row just to take the list size.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /** Drops the cached rows of ViewTypeMapping (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, ViewTypeMapping.class);
    }

    /** Reads the rows of ViewTypeMapping again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, ViewTypeMapping.class, event);
    }

    /**
     * Applied per row by the four-argument findAll, with its int result returned to findRows.
     */
    public interface Filter extends BaseFilter {
        int filter(ViewTypeMapping viewTypeMapping) throws SQLException;
    }


/**
 * A Filter with paging fields, which is the only kind whose paging findAll reads.
 */
public abstract static class QueryFilter implements Filter
{
    /**
     * Both start at 0, the same values findAll uses when there is no QueryFilter.
     */
    private int firstResult;
    private int maxResult;
	/**
	 * Set once, in the static initializer below.
	 */
	private static final String sessionKey;
    
    /**
    * Does not consider the query associated with filter in this equals.
    */
    public int hashCode()
    {
        // Sums the sessionKey hash and the current thread user's hash; the paging values play no
        // part.
        return (sessionKey.hashCode() + User.getThreadUser().hashCode());
    }

    public boolean equals(Object o)
    {
        // Treats any object with the same hash code as equal.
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
    
    /**
     * Copies the string into a new array; when it is shorter than two chars, the first char is
     * XORed with the key xorDecode uses at positions 4, 9 and so on.
     */
    private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= 'O';} return c;}

	/**
	 * XORs each char in place with a key picked by index modulo 5, cycling through five keys; for
	 * example, index 8 gives 8 % 5 = 3 and takes the fourth key. The result is interned.
	 */
	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	switch(i % 5) 
        	{
        		case 0: key = '%'; break;
        		case 1: key = 31; break;
        		case 2: key = 'f'; break;
        		case 3: key = '>'; break;
        		default: key = 'O'; break;
        	}
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
	static {
		// Runs once at class load, so sessionKey is set before any hashCode call.
		sessionKey = xorDecode(toXorChars(""));
	}

}
}
