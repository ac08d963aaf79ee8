/*
 * Maps the views table through JPA single-table inheritance and gives Views rows static finders,
 * counting and deletion. Each operation comes in two forms: one takes a TransactionManager, the
 * other falls back to the statically injected transaction. Every read and write goes through the
 * base class helpers (saveRow, deleteRow, findRow, findRows, findRowByOid, evictRows, loadRows)
 * with Views.class as the row class, so results are always typed as Views. findAll with a Filter
 * passes the filter's filter method on as a callback, and takes paging bounds only from a
 * QueryFilter. Model listeners live in one static list shared by all callers, and adding one also
 * registers Views with ModelEventManager.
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
 * The persisted part of Views: table views, one row per Views (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "views", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractViews extends BaseModelBean {
    /**
     * Injected statically and read by every overload that takes no TransactionManager, so it must
     * be injected before any of those overloads runs.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Primary key, filled from the generator named oid, which is backed by
     * DSViewSequenceGenerator, when the row is first persisted.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    @Column(name = "owner_id")
    protected long ownerId;

    @Column(name = "name", length = 4000)
    protected String name;

    @Column(name = "name_resource", length = 4000)
    protected String nameResource;

    @Column(name = "type")
    protected int type;

    @Column(name = "priority")
    protected int priority;

    @Column(name = "display")
    protected boolean display;

    @Column(name = "avct_tree_view")
    protected boolean avctTreeView;

    @Column(name = "avct_scan")
    protected boolean avctScan;

    @Column(name = "avct_topology")
    protected boolean avctTopology;

    @Column(name = "avct_operations")
    protected boolean avctOperations;

    @Column(name = "avct_add")
    protected boolean avctAdd;

    @Column(name = "avct_delete")
    protected boolean avctDelete;

    @Column(name = "avct_rights")
    protected boolean avctRights;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Returns Views.class whatever the runtime subclass of the instance is.
     */
    public Class getDomainClass() {
        return Views.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameResource() {
        return nameResource;
    }

    public void setNameResource(String nameResource) {
        this.nameResource = nameResource;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isAvctTreeView() {
        return avctTreeView;
    }

    public void setAvctTreeView(boolean avctTreeView) {
        this.avctTreeView = avctTreeView;
    }

    public boolean isAvctScan() {
        return avctScan;
    }

    public void setAvctScan(boolean avctScan) {
        this.avctScan = avctScan;
    }

    public boolean isAvctTopology() {
        return avctTopology;
    }

    public void setAvctTopology(boolean avctTopology) {
        this.avctTopology = avctTopology;
    }

    public boolean isAvctOperations() {
        return avctOperations;
    }

    public void setAvctOperations(boolean avctOperations) {
        this.avctOperations = avctOperations;
    }

    public boolean isAvctAdd() {
        return avctAdd;
    }

    public void setAvctAdd(boolean avctAdd) {
        this.avctAdd = avctAdd;
    }

    public boolean isAvctDelete() {
        return avctDelete;
    }

    public void setAvctDelete(boolean avctDelete) {
        this.avctDelete = avctDelete;
    }

    public boolean isAvctRights() {
        return avctRights;
    }

    public void setAvctRights(boolean avctRights) {
        this.avctRights = avctRights;
    }

    /**
     * Writes through the static transaction; save(tm) lets a caller put the write into a
     * transaction of its own.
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

    /**
     * Hands this row to deleteRow under the caller's transaction.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static Views findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Views findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, Views.class, oid);
    }

    /**
     * Same lookup as findByOid. delete(long) tests the result for null before using it, so callers
     * should expect null when no row has the oid.
     */
    public static Views find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Views find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static Views find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * where is a JPQL condition on the alias o whose ?1, ?2 and so on take vars in order; for
     * example, find(tm, "o.name = ?1", "x") binds "x" to ?1.
     */
    public static Views find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, Views.class, where, vars);
    }

    /**
     * A null where and null vars select every row, with no filter and no paging.
     */
    public static List<Views> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<Views> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * The varargs array goes on as vars; with a null filter the paging bounds become 0 and 0.
     */
    public static List<Views> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<Views> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<Views> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Only a QueryFilter supplies paging. Any other Filter is still applied through
     * filter::filter, but it gets first 0 and max 0, the same bounds as no filter at all.
     */
    public static List<Views> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The method reference is built only for a non-null filter, because filter::filter on a
        // null receiver throws NullPointerException as soon as it is evaluated.
        return findRows(tm, Views.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Loads every matching row first and then deletes each one on its own with delete(tm), so a
     * large match is read fully into memory before any row is removed.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (Views row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * One list shared by all threads; every access locks on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of Views rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The contains check keeps a listener from being added twice.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, including one with a duplicate listener, and runs outside the lock.
        ModelEventManager.getInstance().addModelListener(Views.class);
    }

    /**
     * Does not undo the ModelEventManager registration that addModelListener made.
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
     * Counts by loading all matching rows and taking the size of the list, so the cost grows with
     * the number of matches.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /** Deletes the row of the oid, if there is one. */
    public static void delete(long oid) throws SQLException {
        // Both the lookup and the delete use the static transaction.
        Views row = findByOid(transaction, oid);
        if (row != null)
            row.delete(transaction);
    }

    /** Drops the cached rows of Views (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, Views.class);
    }

    /** Reads the rows of Views again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, Views.class, event);
    }

    /**
     * The callback that findRows applies to rows; findRows reads its int result, and this class
     * never does.
     */
    public interface Filter extends BaseFilter {
        int filter(Views view) throws SQLException;
    }


/**
 * A Filter that also carries paging bounds; findAll reads getFirstResult and getMaxResult only
 * from this type.
 */
public abstract static class QueryFilter implements Filter
{
    /**
     * Both bounds stay 0 until they are set, and 0 is also what findAll passes when there is no
     * QueryFilter.
     */
    private int firstResult;
    private int maxResult;
	private static final String sessionKey;
    
    /**
    * Does not consider the query associated with filter in this equals.
    */
    public int hashCode()
    {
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
    
    private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= ';';} return c;}

	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	switch(i % 5) 
        	{
        		case 0: key = '-'; break;
        		case 1: key = 'S'; break;
        		case 2: key = '2'; break;
        		case 3: key = 21; break;
        		default: key = ';'; break;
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
