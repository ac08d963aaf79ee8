/*
 * Stores named groups of units, each owned by the row whose oid sits in ownerId, together with
 * flags for exclusive and hidden and a type code. It offers the same two forms of every operation
 * as the other tables: one with a caller's TransactionManager, and one that falls back to the
 * shared injected transaction. Membership is not held in this row. getUnitsViaUnitGroupMapping
 * walks the unit_group_mappings rows whose unitGroupId is this group's oid and looks each unit up
 * by id, so reading the members costs one query for the mappings plus one for each mapping.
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
 * The persisted part of UnitGroup: table unit_groups, one row per UnitGroup (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "unit_groups", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUnitGroup extends BaseModelBean {
    /**
     * Every overload without a TransactionManager, and also getDomain and the membership lookups
     * below, run on this shared manager.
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
     * The oid of the owner; getDomain reads it as a Domain, while findAllByOwner matches it
     * against the oid of any DbBean.
     */
    @Column(name = "owner_id")
    protected long ownerId;

    @Column(name = "name", length = 4000)
    protected String name;

    @Column(name = "exclusive")
    protected boolean exclusive;

    @Column(name = "type")
    protected int type;

    @Column(name = "hidden")
    protected boolean hidden;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Gives the concrete class that the finders here also hand to the inherited row helpers.
     */
    public Class getDomainClass() {
        return UnitGroup.class;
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

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * Delegates to the inherited saveRow with the given manager, so the write belongs to that
     * manager's transaction.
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

    public static UnitGroup findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UnitGroup findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, UnitGroup.class, oid);
    }

    public static UnitGroup find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UnitGroup find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * Binds the values to ?1, ?2 and so on in the order they are given, and returns only one row
     * even if several match.
     */
    public static UnitGroup find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static UnitGroup find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, UnitGroup.class, where, vars);
    }

    public static List<UnitGroup> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<UnitGroup> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<UnitGroup> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<UnitGroup> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<UnitGroup> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Every other list finder, count and deleteAll end up here. A QueryFilter adds its
     * first-result and most-results values, while any other filter, or none, passes 0 for both.
     */
    public static List<UnitGroup> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // The instanceof test also lets a null filter through as null, so no null check is needed
        // before the cast.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, UnitGroup.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Finds the matching groups first and then deletes them one at a time through delete(tm). Only
     * the group rows go; the mapping rows that point at them are left alone here.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (UnitGroup row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of UnitGroup rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The list keeps each listener once, and the lock guards both the contains check and the
        // add, so two threads can't both add the same listener.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Repeated on every call, including for a listener that is already in the list.
        ModelEventManager.getInstance().addModelListener(UnitGroup.class);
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
     * Counts by loading the full list of matches, so the database never runs a count query.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Ignores any caller's transaction and always reads through the shared one.
     */
    public Domain getDomain() throws SQLException {
        return Domain.findByOid(transaction, ownerId);
    }

    public static UnitGroup findByOwnerAndName(Domain owner, String name) throws SQLException {
        return findByOwnerAndName(transaction, owner, name);
    }

    /**
     * ?1 takes the owner's oid and ?2 the name; for example, an owner with oid 7 and the name
     * "Lab" become the condition ownerId 7 and name "Lab". A null owner throws before any query is
     * run.
     */
    public static UnitGroup findByOwnerAndName(TransactionManager tm, Domain owner, String name) throws SQLException {
        return find(tm, "o.ownerId = ?1 and o.name = ?2", new Object[] { owner.getOid(), name });
    }

    /** The units that the unit_group_mappings rows put in this group. */
    public List<Unit> getUnitsViaUnitGroupMapping() throws SQLException {
        // The list is built in the order of the mappings, and each unit is looked up by its own
        // call to Unit.findByOid.
        List<Unit> units = new ArrayList<Unit>();
        // Selects this group's mappings by its oid, so a group that has not been saved yet, with
        // oid 0, only finds mappings that were stored with a group id of 0.
        for (UnitGroupMapping mapping : UnitGroupMapping.findAll(transaction, "o.unitGroupId = ?1", new Object[] { oid },
                null)) {
            Unit unit = Unit.findByOid(transaction, mapping.getUnitId());
            // A mapping whose unitId gives no Unit is skipped, so three mappings with one lookup
            // that fails return two units.
            if (unit != null)
                units.add(unit);
        }
        return units;
    }

    /**
     * Another name for the mapping walk, so the two always return the same list.
     */
    public List<Unit> getUnitMembers() throws SQLException {
        return getUnitsViaUnitGroupMapping();
    }

    /**
     * Accepts any DbBean and matches only on its oid, so the caller must pass the bean that owns
     * the group.
     */
    public static List<UnitGroup> findAllByOwner(DbBean owner) throws SQLException {
        return findAll(transaction, "o.ownerId = ?1", new Object[] { owner.getOid() }, null);
    }

    public static int countByOwner(DbBean owner) throws SQLException {
        return findAllByOwner(owner).size();
    }


    /** Drops the cached rows of UnitGroup (after a change the cache can't see). */
    public static void cleanUpCache() {
        // Evicts through the shared transaction, not through a manager that a caller could choose.
        evictRows(transaction, UnitGroup.class);
    }

    /** Reads the rows of UnitGroup again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, UnitGroup.class, event);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * Called for each candidate group during a findAll with a filter; how the returned int is
         * read is decided by BaseFilter.
         */
        int filter(UnitGroup unitgroup) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both values default to 0, the same numbers findAll passes when there is no paging, so an
         * untouched QueryFilter leaves the results unpaged in the same way.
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
