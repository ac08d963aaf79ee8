/*
 * Maps a connection between a user-side unit and a target-side unit, with port numbers, port
 * labels, a connection id and type codes, onto one row, and gives static finders over those rows.
 * Every operation comes in two forms: one takes a TransactionManager, and the other passes the
 * shared injected transaction, so a caller can either join its own unit of work or use the default
 * one. Saving, deleting, finding and cache work all end in inherited BaseModelBean helpers, with
 * UnitConnection.class as the entity type. The unit at each end is held only as an oid and is
 * looked up again through Unit.findByOid on every get.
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
 * The persisted part of UnitConnection: table unit_connectivity_mappings, one row per UnitConnection (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "unit_connectivity_mappings", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractUnitConnection extends BaseModelBean {
    /**
     * Shared by every row and every static finder; each overload that takes no TransactionManager
     * passes this one, so it stays null and unusable until injection has set it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * The key is filled by the generator that the GenericGenerator strategy names, so a new object
     * keeps the long default of 0 until the persistence layer assigns it.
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
     * Holds the oid of a Unit rather than a reference, so getUserSideUnit and setUserSideUnit
     * translate between the two, and the finders can match it in a where clause as
     * o.userSideUnitId.
     */
    @Column(name = "user_side_unit_id")
    protected long userSideUnitId;

    @Column(name = "target_side_unit_id")
    protected long targetSideUnitId;

    /**
     * A plain port number on the user-side unit; its label is stored separately in userPortLabel,
     * and nothing in this class ties the two together.
     */
    @Column(name = "user_port")
    protected int userPort;

    @Column(name = "user_port_label", length = 4000)
    protected String userPortLabel;

    @Column(name = "target_port")
    protected int targetPort;

    @Column(name = "target_port_label", length = 4000)
    protected String targetPortLabel;

    @Column(name = "connection_id", length = 4000)
    protected String connectionId;

    @Column(name = "type")
    protected int type;

    @Column(name = "user_side_relationship_type")
    protected int userSideRelationshipType;

    @Column(name = "target_side_relationship_type")
    protected int targetSideRelationshipType;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names the concrete class, which is the same class the finders below pass to the inherited
     * helpers as the entity type.
     */
    public Class getDomainClass() {
        return UnitConnection.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUserSideUnitId() {
        return userSideUnitId;
    }

    public void setUserSideUnitId(long userSideUnitId) {
        this.userSideUnitId = userSideUnitId;
    }

    public long getTargetSideUnitId() {
        return targetSideUnitId;
    }

    public void setTargetSideUnitId(long targetSideUnitId) {
        this.targetSideUnitId = targetSideUnitId;
    }

    public int getUserPort() {
        return userPort;
    }

    public void setUserPort(int userPort) {
        this.userPort = userPort;
    }

    public String getUserPortLabel() {
        return userPortLabel;
    }

    public void setUserPortLabel(String userPortLabel) {
        this.userPortLabel = userPortLabel;
    }

    public int getTargetPort() {
        return targetPort;
    }

    public void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    public String getTargetPortLabel() {
        return targetPortLabel;
    }

    public void setTargetPortLabel(String targetPortLabel) {
        this.targetPortLabel = targetPortLabel;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserSideRelationshipType() {
        return userSideRelationshipType;
    }

    public void setUserSideRelationshipType(int userSideRelationshipType) {
        this.userSideRelationshipType = userSideRelationshipType;
    }

    public int getTargetSideRelationshipType() {
        return targetSideRelationshipType;
    }

    public void setTargetSideRelationshipType(int targetSideRelationshipType) {
        this.targetSideRelationshipType = targetSideRelationshipType;
    }

    /**
     * Same as save(transaction), so the change joins the shared transaction instead of one chosen
     * by the caller.
     */
    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * Hands this object to the inherited saveRow along with the given manager; whether a row is
     * inserted or updated is decided there, not here.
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

    public static UnitConnection findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UnitConnection findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, UnitConnection.class, oid);
    }

    /**
     * A second name for findByOid; both end up in the same findRowByOid call.
     */
    public static UnitConnection find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static UnitConnection find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static UnitConnection find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * Returns a single row through findRow; when the condition matches several rows, findRow
     * decides which one comes back. Example: find(tm, "o.type = ?1", 2) binds 2 to ?1.
     */
    public static UnitConnection find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, UnitConnection.class, where, vars);
    }

    /**
     * Passes null for the where clause, the values and the filter, and leaves it to findRows to
     * read a null condition.
     */
    public static List<UnitConnection> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<UnitConnection> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<UnitConnection> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<UnitConnection> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<UnitConnection> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Every other findAll overload ends here, and so do count and deleteAll.
     */
    public static List<UnitConnection> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter carries paging values. A plain Filter only selects rows, and a null
        // filter does neither.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // Without a QueryFilter, 0 is passed for both the first result and the most results. A
        // QueryFilter set to 20 and 10 passes those two numbers instead, and its filter method is
        // handed on through the filter::filter method reference.
        return findRows(tm, UnitConnection.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Deletes row by row rather than with one bulk statement, so that each row goes through
     * deleteRow on its own. If one delete throws, the loop stops, and the rows already deleted
     * stay with tm.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (UnitConnection row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Holds each listener once; it is guarded by its own monitor because registration can come
     * from any thread.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of UnitConnection rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // The contains check is what keeps duplicates out, so adding the same listener twice
            // leaves a single entry.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, even when the listener was already in the list, so the class-level
        // registration with ModelEventManager is repeated each time.
        ModelEventManager.getInstance().addModelListener(UnitConnection.class);
    }

    /**
     * Takes the listener out of the local list only; the class stays registered with
     * ModelEventManager.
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
     * Loads every matching row and counts them, so the cost grows with the size of the result. A
     * count of 0 means no row matched.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    public Unit getUserSideUnit() throws SQLException {
        return getUserSideUnit(transaction);
    }

    public Unit getUserSideUnit(TransactionManager tm) throws SQLException {
        return Unit.findByOid(tm, userSideUnitId);
    }

    /**
     * A null unit stores -1 rather than 0, so an end that was cleared on purpose can be told apart
     * from the default of a new object.
     */
    public void setUserSideUnit(Unit unit) {
        userSideUnitId = unit == null ? -1 : unit.getOid();
    }

    public Unit getTargetSideUnit() throws SQLException {
        return getTargetSideUnit(transaction);
    }

    public Unit getTargetSideUnit(TransactionManager tm) throws SQLException {
        return Unit.findByOid(tm, targetSideUnitId);
    }

    public void setTargetSideUnit(Unit unit) {
        targetSideUnitId = unit == null ? -1 : unit.getOid();
    }

    public static List<UnitConnection> findAllByUserSideUnit(Unit unit) throws SQLException {
        return findAllByUserSideUnit(transaction, unit);
    }

    /**
     * Reads the oid off the given unit, so a null unit throws a NullPointerException before any
     * query is run.
     */
    public static List<UnitConnection> findAllByUserSideUnit(TransactionManager tm, Unit unit) throws SQLException {
        return findAll(tm, "o.userSideUnitId = ?1", new Object[] { unit.getOid() }, null);
    }

    /**
     * Always uses the shared transaction and loads the full list just to take its size.
     */
    public static int countByUserSideUnit(Unit unit) throws SQLException {
        return findAllByUserSideUnit(unit).size();
    }

    public static List<UnitConnection> findAllByTargetSideUnit(Unit unit) throws SQLException {
        return findAllByTargetSideUnit(transaction, unit);
    }

    public static List<UnitConnection> findAllByTargetSideUnit(TransactionManager tm, Unit unit) throws SQLException {
        return findAll(tm, "o.targetSideUnitId = ?1", new Object[] { unit.getOid() }, null);
    }

    public static List<UnitConnection> findAllByTargetSideUnitId(long unitId) throws SQLException {
        return findAll(transaction, "o.targetSideUnitId = ?1", new Object[] { unitId }, null);
    }

    /**
     * Keeps only one connection even when several rows point at the same target unit; which one
     * comes back is up to findRow.
     */
    public static UnitConnection findByTargetSideUnit(Unit unit) throws SQLException {
        return findByTargetSideUnitId(unit.getOid());
    }

    public static UnitConnection findByTargetSideUnitId(long unitId) throws SQLException {
        return find(transaction, "o.targetSideUnitId = ?1", new Object[] { unitId });
    }

    /**
     * Copies every mapped column except oid and timestamp. The new object keeps the default oid
     * and gets its own creation time from the field initializer, so it is not tied to this row.
     */
    public UnitConnection copy() {
        UnitConnection copy = new UnitConnection();
        copy.userSideUnitId = userSideUnitId;
        copy.targetSideUnitId = targetSideUnitId;
        copy.userPort = userPort;
        copy.userPortLabel = userPortLabel;
        copy.targetPort = targetPort;
        copy.targetPortLabel = targetPortLabel;
        copy.connectionId = connectionId;
        copy.type = type;
        copy.userSideRelationshipType = userSideRelationshipType;
        copy.targetSideRelationshipType = targetSideRelationshipType;
        return copy;
    }


    /** Drops the cached rows of UnitConnection (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, UnitConnection.class);
    }

    /** Reads the rows of UnitConnection again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, UnitConnection.class, event);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * Called once for each candidate row of a findAll that is given this filter; the meaning
         * of the returned int comes from BaseFilter.
         */
        int filter(UnitConnection unitconnection) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both paging values start at 0, which is also what findAll passes when a filter is not a
         * QueryFilter, so an unset QueryFilter pages exactly like a plain one.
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
