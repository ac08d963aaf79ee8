/*
 * Maps the settings table for Settings rows and gives static finders, save, delete and count, each
 * in one overload that uses the injected default TransactionManager and one that takes a caller's
 * manager. Every lookup goes through findRowByOid, findRow or findRows of the base bean with
 * Settings.class as the row type. An owner and a target are kept only as bare oids in ownerId and
 * targetId. The typed setters write them through oidOf, and the owner getters resolve them again
 * with a fresh lookup. Free-form key/value data lives serialized in propertiesData and is parsed
 * anew on every read.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
 * The persisted part of Settings: table settings, one row per Settings (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "settings", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractSettings extends BaseModelBean {
    /**
     * Shared by every instance and every static overload without a manager parameter. It holds
     * null until Guice static injection has run, so those overloads need that injection done
     * first.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Filled by the named DSViewSequenceGenerator strategy when the row is first saved; a new
     * object holds 0 until then.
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
     * The oid of the owner, with no record of its kind. The four owner setters (unit, user,
     * domain, server) all write this one field, so the last one called wins.
     */
    @Column(name = "owner_id")
    protected long ownerId;

    /**
     * The oid of the target, typeless like ownerId. The five target setters all overwrite it, and
     * the finders match it as a plain number.
     */
    @Column(name = "target_id")
    protected long targetId;

    /**
     * Holds the text written by Properties.store. It is only read or replaced as a whole, through
     * getProperties and setProperties.
     */
    @Column(name = "propertiesdata", length = 65536)
    protected byte[] propertiesData;

    @Column(name = "name", length = 4000)
    protected String name;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Returns the concrete Settings class rather than this abstract one, the same class the
     * finders pass to the base bean.
     */
    public Class getDomainClass() {
        return Settings.class;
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

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public byte[] getPropertiesData() {
        return propertiesData;
    }

    public void setPropertiesData(byte[] propertiesData) {
        this.propertiesData = propertiesData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Uses the static default manager. The overload that takes a manager lets the save run within
     * a caller's transaction.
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

    public static Settings findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Settings findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, Settings.class, oid);
    }

    /**
     * Identical to findByOid(oid); both names reach findRowByOid.
     */
    public static Settings find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Settings find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static Settings find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static Settings find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, Settings.class, where, vars);
    }

    /**
     * Passes null for where, vars and filter, so the query has no condition and no paging.
     */
    public static List<Settings> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<Settings> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<Settings> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<Settings> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<Settings> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<Settings> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter supplies paging. Any other Filter, or none, sends 0 for both first
        // and max result; a QueryFilter with firstResult 20 and maxResult 10 sends 20 and 10.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The Filter is handed on as a method reference so findRows can call filter(Settings) per
        // row. A null filter is passed as null, not as a reference.
        return findRows(tm, Settings.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Loads every matching row first, then deletes each one through deleteRow with the same
     * manager, instead of issuing one bulk delete.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (Settings row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Guarded by its own monitor in add and remove, and holds each listener at most once.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of Settings rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, even when the listener was already present, and outside the lock.
        ModelEventManager.getInstance().addModelListener(Settings.class);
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
     * Counts by loading every matching row and taking the list size, so the cost grows with the
     * number of matches.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /**
     * The properties, stored in propertiesdata in the form of Properties.store.
     */
    public Properties getProperties() {
        // A new object is parsed on every call, and changing it does nothing to the row until it
        // is passed to setProperties. A null propertiesData gives an empty Properties.
        Properties properties = new Properties();
        if (propertiesData != null) {
            try {
                properties.load(new ByteArrayInputStream(propertiesData));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return properties;
    }

    public void setProperties(Properties properties) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Properties.store always writes a date comment line first, even with a null comment.
            // The stored bytes therefore differ between saves of equal properties.
            properties.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        propertiesData = out.toByteArray();
    }

    public String getProperty(String key) {
        return getProperties().getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return getProperties().getProperty(key, defaultValue);
    }

    /**
     * Read-modify-write of the whole blob. A null value removes the key, since Properties rejects
     * null values; for example, setProperty("a", null) on data holding a=1 and b=2 leaves only
     * b=2.
     */
    public void setProperty(String key, String value) {
        Properties properties = getProperties();
        if (value == null)
            properties.remove(key);
        else
            properties.setProperty(key, value);
        setProperties(properties);
    }

    /**
     * A null bean maps to -1, so a null owner or target is stored as -1. The finders then search
     * for -1 rather than matching any value.
     */
    private static long oidOf(DbBean bean) {
        return bean == null ? -1 : bean.getOid();
    }

    public void setUnit(Unit unit) {
        ownerId = oidOf(unit);
    }

    public void setUser(User user) {
        ownerId = oidOf(user);
    }

    public void setDomain(Domain domain) {
        ownerId = oidOf(domain);
    }

    public void setDSViewServer(DSViewServer server) {
        ownerId = oidOf(server);
    }

    public void setTargetUnit(Unit unit) {
        targetId = oidOf(unit);
    }

    public void setTargetUser(User user) {
        targetId = oidOf(user);
    }

    public void setTargetDomain(Domain domain) {
        targetId = oidOf(domain);
    }

    public void setTargetDSViewServer(DSViewServer server) {
        targetId = oidOf(server);
    }

    public void setTargetUnitConnection(UnitConnection connection) {
        targetId = oidOf(connection);
    }

    /**
     * Reads ownerId as a Unit oid whichever owner setter wrote it, and always uses the default
     * manager.
     */
    public Unit getUnit() throws SQLException {
        return Unit.findByOid(transaction, ownerId);
    }

    /**
     * Reads ownerId as a DSViewServer oid, with the same single shared field as getUnit.
     */
    public DSViewServer getDSViewServer() throws SQLException {
        return DSViewServer.findByOid(transaction, ownerId);
    }

    public static Settings findByOwnerAndTargetAndName(DbBean owner, DbBean target, String name) throws SQLException {
        return findByOwnerAndTargetAndName(transaction, owner, target, name);
    }

    public static Settings findByOwnerAndTargetAndName(TransactionManager tm, DbBean owner, DbBean target, String name)
            throws SQLException {
        // The three values bind in order. For example, an owner with oid 5, a null target and name
        // "x" bind ?1=5, ?2=-1, ?3="x".
        return find(tm, "o.ownerId = ?1 and o.targetId = ?2 and o.name = ?3",
                new Object[] { oidOf(owner), oidOf(target), name });
    }

    public static Settings findByOwnerAndName(TransactionManager tm, DbBean owner, String name) throws SQLException {
        return find(tm, "o.ownerId = ?1 and o.name = ?2", new Object[] { oidOf(owner), name });
    }

    public static Settings findByTargetAndName(TransactionManager tm, DbBean target, String name) throws SQLException {
        return find(tm, "o.targetId = ?1 and o.name = ?2", new Object[] { oidOf(target), name });
    }

    /** The settings row that targets the object; null if there is none. */
    public static Settings findByTarget(DbBean target) throws SQLException {
        return find(transaction, "o.targetId = ?1", new Object[] { oidOf(target) });
    }

    public static List<Settings> findAllByName(String name) throws SQLException {
        return findAll(transaction, "o.name = ?1", new Object[] { name }, null);
    }

    /**
     * Matches on ownerId alone, so any of the owner's settings rows can match; the choice among
     * several is left to findRow.
     */
    public static Settings findByOwner(DbBean owner) throws SQLException {
        return find(transaction, "o.ownerId = ?1", new Object[] { oidOf(owner) });
    }


    /** Drops the cached rows of Settings (after a change the cache can't see). */
    public static void cleanUpCache() {
        evictRows(transaction, Settings.class);
    }

    /** Reads the rows of Settings again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        loadRows(transaction, Settings.class, event);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(Settings settings) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Read only in findAll, where it is passed as the query's first result; defaults to 0.
         */
        private int firstResult;

        /**
         * Passed as the query's maximum result count; defaults to 0, the same value sent when no
         * QueryFilter is given.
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
