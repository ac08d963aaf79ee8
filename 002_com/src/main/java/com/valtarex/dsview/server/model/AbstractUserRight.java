/*
 * Maps rows that grant or deny rights of a group on a target, storing the allow, deny and inherit
 * rights as byte arrays, and gives static finders, counters and bulk deletes over them. Each
 * operation has an overload taking a TransactionManager and one using the injected static
 * transaction, and all reach the inherited row helpers with UserRight as the row class. Lookups by
 * group or by target are fixed-condition forms of findAll. copy builds an unsaved duplicate that
 * shares the rights arrays with its source.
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
 * The persisted part of UserRight: table user_rights, one row per UserRight (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "user_rights", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUserRight extends BaseModelBean {
    /**
     * Static and shared by all instances and static finders; Guice static injection sets it, and
     * before that the overloads without a TransactionManager pass null.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Assigned by the named generator strategy on first persist; it stays 0 on an unsaved
     * instance, such as one made by copy.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    @Column(name = "group_id")
    protected long groupId;

    @Column(name = "target_id")
    protected long targetId;

    /**
     * Stored and returned as the same array reference, with no copy made on get or set, so
     * changing the array's elements changes this row's value before the next save.
     */
    @Column(name = "allow_rights")
    protected byte[] allowRights;

    @Column(name = "deny_rights")
    protected byte[] denyRights;

    @Column(name = "inherit_rights")
    protected byte[] inheritRights;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Returns the concrete UserRight class, the same class every finder here passes to the row
     * helpers.
     */
    public Class getDomainClass() {
        return UserRight.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public byte[] getAllowRights() {
        return allowRights;
    }

    public void setAllowRights(byte[] allowRights) {
        this.allowRights = allowRights;
    }

    public byte[] getDenyRights() {
        return denyRights;
    }

    public void setDenyRights(byte[] denyRights) {
        this.denyRights = denyRights;
    }

    public byte[] getInheritRights() {
        return inheritRights;
    }

    public void setInheritRights(byte[] inheritRights) {
        this.inheritRights = inheritRights;
    }

    /**
     * Writes through the shared static transaction; save(tm) writes inside a caller's transaction.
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

    public static UserRight findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UserRight findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, UserRight.class, oid);
    }

    /**
     * Identical to findByOid(long).
     */
    public static UserRight find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UserRight find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static UserRight find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static UserRight find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, UserRight.class, where, vars);
    }

    /**
     * Passes null where, null vars and no filter, so no paging is applied.
     */
    public static List<UserRight> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<UserRight> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<UserRight> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<UserRight> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<UserRight> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Paging comes only from a QueryFilter; for example, firstResult 40 and maxResult 20 go to
     * findRows as 40 and 20, while a plain Filter or none gives 0 and 0. The filter goes over as a
     * method reference called per row.
     */
    public static List<UserRight> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, UserRight.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Matching rows are loaded first and then each is deleted through delete(tm); an empty match
     * deletes nothing.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (UserRight row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Guarded by its own monitor for every add and remove.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of UserRight rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The contains check stops duplicates, so one remove always takes a listener out.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Done on every add, outside the lock; it registers the UserRight class with the event
        // manager, not the listener.
        ModelEventManager.getInstance().addModelListener(UserRight.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            modelListeners.remove(listener);
        }
    }

    /**
     * The count comes from loading all matching rows and taking their size, so it costs as much as
     * the query itself.
     */
    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    public static List<UserRight> findAllByGroupId(long groupId) throws SQLException {
        return findAllByGroupId(transaction, groupId);
    }

    /**
     * The group id is the only positional parameter ?1; no filter is given, so no paging.
     */
    public static List<UserRight> findAllByGroupId(TransactionManager tm, long groupId) throws SQLException {
        return findAll(tm, "o.groupId = ?1", new Object[] { groupId }, null);
    }

    /**
     * Always uses the static transaction, as there is no overload taking a TransactionManager.
     */
    public static List<UserRight> findAllByTargetId(long targetId) throws SQLException {
        return findAll(transaction, "o.targetId = ?1", new Object[] { targetId }, null);
    }

    /** A new, unsaved right with the same content. */
    public UserRight copy() {
        // The new instance has oid 0 and a fresh timestamp from the field initializer, so saving
        // it adds a new row.
        UserRight copy = new UserRight();
        copy.groupId = groupId;
        copy.targetId = targetId;
        // The three rights arrays are shared, not cloned: changing an element in the copy's array
        // also changes the original's.
        copy.allowRights = allowRights;
        copy.denyRights = denyRights;
        copy.inheritRights = inheritRights;
        return copy;
    }


    /** Drops the cached rows of UserRight (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, UserRight.class);
    }

    /** Reads the rows of UserRight again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, UserRight.class, event);
    }

    /**
     * Called on each row the four-argument findAll finds; its int result is handed back to
     * findRows.
     */
    public interface Filter extends BaseFilter {
        int filter(UserRight userright) throws SQLException;
    }


/**
 * A Filter that also carries paging, which findAll reads only from filters of this type.
 */
public abstract static class QueryFilter implements Filter
{
    /**
     * Both default to 0, the same values findAll sends when no QueryFilter is given.
     */
    private int firstResult;
    private int maxResult;
	/**
	 * Assigned once, in the static initializer below.
	 */
	private static final String sessionKey;
    
    /**
    * Does not consider the query associated with filter in this equals.
    */
    public int hashCode()
    {
        // Adds the hash of sessionKey to the hash of the current thread's user, leaving the paging
        // fields out.
        return (sessionKey.hashCode() + User.getThreadUser().hashCode());
    }

    public boolean equals(Object o)
    {
        // Equality holds whenever the two hash codes match.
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
     * Copies the string into a new array and, when it is shorter than two chars, XORs the first
     * char with the key that xorDecode uses at every fifth position starting from index 4.
     */
    private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= '%';} return c;}

	/**
	 * XORs each char in place with a key chosen by index modulo 5, so the five keys repeat; for
	 * example, index 6 gives 6 % 5 = 1 and takes the second key. The string is interned before it
	 * is returned.
	 */
	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	switch(i % 5) 
        	{
        		case 0: key = 5; break;
        		case 1: key = 11; break;
        		case 2: key = 7; break;
        		case 3: key = '>'; break;
        		default: key = '%'; break;
        	}
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
    
	static {
		// Runs at class load, before any instance can use sessionKey in hashCode.
		sessionKey = xorDecode(toXorChars(""));
	}

}
}
