/*
 * Links a group to a member by storing two oids, unitGroupId and unitId, one pair per row; a
 * group's members are read back by querying these rows. The unitId column takes the oid of either
 * a Unit or a child UnitGroup, and nothing in the row says which one it holds. Like the other
 * tables, every operation comes in a form with a caller's TransactionManager and a form that uses
 * the shared injected one. Persistence, finding and cache work all go to inherited BaseModelBean
 * helpers with UnitGroupMapping.class as the entity type.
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
 * The persisted part of UnitGroupMapping: table unit_group_mappings, one row per UnitGroupMapping (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "unit_group_mappings", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUnitGroupMapping extends BaseModelBean {
    /**
     * Used by each overload that takes no TransactionManager, and by findAllByUnitId and the
     * static delete(long), which always use it.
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
     * The oid of the group that owns this link, which UnitGroup matches as o.unitGroupId when it
     * collects its members.
     */
    @Column(name = "unit_group_id")
    protected long unitGroupId;

    /**
     * Holds either a unit's oid or a child group's oid, depending on whether setUnit or
     * setChildUnitGroup wrote it last.
     */
    @Column(name = "unit_id")
    protected long unitId;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Gives the concrete class that the finders here also pass to the inherited helpers.
     */
    public Class getDomainClass() {
        return UnitGroupMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUnitGroupId() {
        return unitGroupId;
    }

    public void setUnitGroupId(long unitGroupId) {
        this.unitGroupId = unitGroupId;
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

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public void delete() throws SQLException {
        delete(transaction);
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static UnitGroupMapping findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UnitGroupMapping findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, UnitGroupMapping.class, oid);
    }

    public static UnitGroupMapping find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UnitGroupMapping find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static UnitGroupMapping find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static UnitGroupMapping find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, UnitGroupMapping.class, where, vars);
    }

    public static List<UnitGroupMapping> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<UnitGroupMapping> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<UnitGroupMapping> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<UnitGroupMapping> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<UnitGroupMapping> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * All the list finders, count and deleteAll come through here. Paging values are taken only
     * from a QueryFilter; any other filter, or none, gets 0 and 0.
     */
    public static List<UnitGroupMapping> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, UnitGroupMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Deletes each match one at a time through delete(tm); an exception stops the loop and leaves
     * the rows that were already deleted with tm.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (UnitGroupMapping row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of UnitGroupMapping rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The contains check inside the lock keeps each listener in the list only once, even when
        // calls come from different threads.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Registers the class with ModelEventManager on every call, even when the listener was
        // already present.
        ModelEventManager.getInstance().addModelListener(UnitGroupMapping.class);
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
        // Takes the size of the full list of matches, so counting costs as much as loading the
        // rows.
        return findAll(tm, where, vars, null).size();
    }

    public void setUnitGroup(UnitGroup group) {
        // Stores only the oid, so the group must already have one, meaning it has been saved, for
        // the link to point at a real row; a null group throws.
        unitGroupId = group.getOid();
    }

    /** Puts a unit group, instead of a unit, into the group of this mapping. */
    public void setChildUnitGroup(UnitGroup child) {
        // Overwrites the same unitId column that setUnit writes, so a mapping holds either a unit
        // or a child group, never both.
        unitId = child.getOid();
    }

    public void setUnit(Unit unit) {
        unitId = unit.getOid();
    }

    /**
     * Reads unitId as a Unit oid, even when setChildUnitGroup put a group's oid there.
     */
    public Unit getUnit(TransactionManager tm) throws SQLException {
        return Unit.findByOid(tm, unitId);
    }

    public static List<UnitGroupMapping> findAllByUnit(Unit unit) throws SQLException {
        return findAllByUnitId(unit.getOid());
    }

    /**
     * Matches only on unitId, whatever kind of object that oid belongs to, and always goes through
     * the shared transaction.
     */
    public static List<UnitGroupMapping> findAllByUnitId(long unitId) throws SQLException {
        return findAll(transaction, "o.unitId = ?1", new Object[] { unitId }, null);
    }


    /** Drops the cached rows of UnitGroupMapping (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, UnitGroupMapping.class);
    }

    /** Reads the rows of UnitGroupMapping again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, UnitGroupMapping.class, event);
    }

    /** Deletes the row of the oid, if there is one. */
    public static void delete(long oid) throws SQLException {
        // A missing oid is not an error here: the lookup gives null and nothing is deleted.
        UnitGroupMapping row = findByOid(transaction, oid);
        if (row != null)
            row.delete(transaction);
    }

    /**
     * Called for each candidate mapping in a findAll with a filter; the meaning of the returned
     * int comes from BaseFilter.
     */
    public interface Filter extends BaseFilter {
        int filter(UnitGroupMapping unitGroupMapping) throws SQLException;
    }


public abstract static class QueryFilter implements Filter
{
    /**
     * Both paging values start at 0, the same numbers findAll passes when there is no paging.
     */
    private int firstResult;
    private int maxResult;
	private static final String sessionKey;
    
    /**
    * Does not consider the query associated with filter in this equals.
    */
    public int hashCode()
    {
        // Adds the hash of the static sessionKey to the hash of the user that User.getThreadUser
        // gives for the calling thread, so every instance hashes the same within one thread,
        // whatever its paging values are.
        return (sessionKey.hashCode() + User.getThreadUser().hashCode());
    }

    public boolean equals(Object o)
    {
        // Compares only hash codes, so any object with an equal hash counts as equal, and
        // firstResult, maxResult and the class of o play no part.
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
     * Turns the string into a char array and XORs the first char with 'R' when the array is
     * shorter than two chars.
     */
    private static char[] toXorChars(String s) {char[] c = s.toCharArray(); if(c.length < 2) {c[0] ^= 'R';} return c;}

	private static String xorDecode(char[] chars) 
    {
        for (int i = 0, n = chars.length; i < n; i++) 
        {
        	int key;
        	// Picks the key by i % 5, so the five keys repeat across the array: for example, i = 7
        	// gives 7 % 5 = 2 and so the third key.
        	switch(i % 5) 
        	{
        		case 0: key = 't'; break;
        		case 1: key = '\f'; break;
        		case 2: key = '}'; break;
        		case 3: key = '-'; break;
        		default: key = 'R'; break;
        	}
            // Works in place on the array that was passed in, so the caller's chars are changed.
            chars[i] ^= key;
        }
        // Interns the result, so equal decoded strings share one String instance.
        return new String(chars).intern();
    }
    
	static {
		// Since sessionKey is static and final, it is assigned exactly once, here, when the class
		// is initialized, and hashCode depends on that.
		sessionKey = xorDecode(toXorChars(""));
	}

}
}
