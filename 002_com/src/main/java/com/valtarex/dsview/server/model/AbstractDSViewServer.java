/*
 * Maps the rows of dsview_servers to DSViewServer objects, one row per server with its GUID,
 * addresses, port, role and name. Its finders, save and delete follow one pattern: an overload
 * without a TransactionManager forwards to the one that takes it, using the injected static
 * transaction, and ends in the row helpers of BaseModelBean. On top of that pattern it finds the
 * row of this running server by the GUID from DSViewServerProperties, resolves that server's
 * address, and reaches its Certificate through the server oid. It can also collect server GUIDs by
 * role number and drop or reload the cached rows of the class. A Filter given to findAll filters
 * rows one by one, and a QueryFilter also pages them.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.DBEventType;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbBean;
import com.google.inject.Inject;
import com.valtarex.lib.debug.Trace;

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
 * The persisted part of DSViewServer: table dsview_servers, one row per DSViewServer (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "dsview_servers", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSViewServer extends BaseModelBean {
    /**
     * The manager used by every overload that takes no TransactionManager, and also by refresh,
     * getThisServer and the GUID collectors. It is static and set by injection, so it must be in
     * place before any of them run.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Primary key, filled on insert by the named sequence generator strategy. getCertificate
     * matches it against Certificate.ownerId.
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
     * The key that getThisServer and findByGuid look a server up by.
     */
    @Column(name = "guid", length = 4000)
    protected String guid;

    @Column(name = "port")
    protected int port;

    @Column(name = "backup_address", length = 4000)
    protected String backupAddress;

    @Column(name = "primary_address", length = 4000)
    protected String primaryAddress;

    /**
     * Role number that getGuidsByRoles compares against 1 and 2 for this linchpin and 3 and 4 for
     * remote peers.
     */
    @Column(name = "role")
    protected int role;

    @Column(name = "name", length = 4000)
    protected String name;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Answers the concrete class DSViewServer, so code holding a BaseModelBean can tell which
     * entity the row belongs to.
     */
    public Class getDomainClass() {
        return DSViewServer.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getBackupAddress() {
        return backupAddress;
    }

    public void setBackupAddress(String backupAddress) {
        this.backupAddress = backupAddress;
    }

    public String getPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(String primaryAddress) {
        this.primaryAddress = primaryAddress;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes through the shared static transaction. The overload that takes tm lets the write join
     * a transaction the caller already holds.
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

    /**
     * findByOid and find(long) run the same lookup by primary key.
     */
    public static DSViewServer findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static DSViewServer findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DSViewServer.class, oid);
    }

    public static DSViewServer find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static DSViewServer find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * Answers a single row through findRow, with vars bound to ?1, ?2 and so on in order.
     */
    public static DSViewServer find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static DSViewServer find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSViewServer.class, where, vars);
    }

    public static List<DSViewServer> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<DSViewServer> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSViewServer> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<DSViewServer> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<DSViewServer> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<DSViewServer> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging comes only from a QueryFilter. Its firstResult and maxResult, for example 20 and
        // 10, go to findRows, while any other filter or null passes 0 and 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, DSViewServer.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Loads the matching rows and deletes them one at a time through delete(tm). A null where
     * removes every server row.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (DSViewServer row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Listeners for this class. Access is synchronized on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of DSViewServer rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // The contains check stops the same listener from being stored twice.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Registers the class with the ModelEventManager on every call, duplicates included.
        ModelEventManager.getInstance().addModelListener(DSViewServer.class);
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
        // Loads every matching row just to take the size of the list.
        return findAll(tm, where, vars, null).size();
    }

    /**
     * The row of the server this program runs as: the MachineGUID of dsview-server.properties.
     */
    public static DSViewServer getThisServer() {
        // Callers must allow for null, because a SQLException is logged here and turned into a
        // null result instead of being thrown.
        try {
            return getThisServer(transaction);
        } catch (SQLException e) {
            Trace.logError("DSViewServer:getThisServer", "Failed to find this server", e);
            return null;
        }
    }

    public static DSViewServer getThisServer(TransactionManager tm) throws SQLException {
        // Reads the GUID from DSViewServerProperties on each call, so every call runs a fresh
        // lookup.
        return findByGuid(tm, DSViewServerProperties.getGUID());
    }

    public static DSViewServer findByGuid(String guid) throws SQLException {
        return findByGuid(transaction, guid);
    }

    public static DSViewServer findByGuid(TransactionManager tm, String guid) throws SQLException {
        // Wraps guid into a one-element array so it binds to ?1. The answer is the single row that
        // findRow chooses.
        return find(tm, "o.guid = ?1", new Object[] { guid });
    }

    /**
     * Runs the same findAll as the other finders, with the shared transaction and no where clause.
     */
    public static List<DSViewServer> findAllWithoutCache() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<DSViewServer> findAllWithoutCache(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /** The rows of the where clause with one value. */
    public static List<DSViewServer> findAllWithoutCache(String where, Object var, Filter filter) throws SQLException {
        // Wraps the single value into a one-element array so it binds to ?1 of where.
        return findAll(transaction, where, new Object[] { var }, filter);
    }

    public Certificate getCertificate() throws SQLException {
        return getCertificate(transaction);
    }

    public Certificate getCertificate(TransactionManager tm) throws SQLException {
        // Finds one Certificate whose ownerId equals this server's oid; when several match,
        // findRow decides which one is answered.
        return Certificate.find(tm, "o.ownerId = ?1", new Object[] { oid });
    }

    public Certificate getCertificate(int length) throws SQLException {
        // Narrows the lookup by key length as well, and always uses the shared transaction through
        // getCertificateByLength.
        return getCertificateByLength(oid, length);
    }

    public static Certificate getCertificateByLength(long ownerId, int length) throws SQLException {
        return Certificate.findByOwnerIdAndLength(ownerId, length);
    }

    /** Reads the row again; answers this server. */
    public DSViewServer refresh() {
        // begin and end bracket the refresh, and the finally makes end run even when refresh
        // throws.
        transaction.begin();
        try {
            // Only an entity the current entity manager holds is reloaded from the database. A
            // detached object comes back with its fields as they are.
            if (transaction.getEntityManager().contains(this))
                transaction.getEntityManager().refresh(this);
        } finally {
            transaction.end();
        }
        // The cast holds for a DSViewServer instance, the class getDomainClass names.
        return (DSViewServer) this;
    }

    /** The address of this server (its primary address). */
    public static java.net.InetAddress getThisServerHost() {
        try {
            // Resolves the primary address of this server's row by name. An UnknownHostException
            // is rethrown as an unchecked IllegalStateException, so callers see no checked
            // exception.
            return java.net.InetAddress.getByName(getThisServer().getPrimaryAddress());
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }


    /** Drops the cached rows of DSViewServer (after a change the cache can't see). */
    public static void cleanUpCache() {
        // Evicts every cached DSViewServer row held through the shared transaction.
        evictRows(transaction, DSViewServer.class);
    }

    /** Reads the rows of DSViewServer again, for a reload or initialize event of the cache. */
    public static void loadData(DBEventType event) throws SQLException {
        // Hands the event on to loadRows, which reloads the rows of this class through the shared
        // transaction.
        loadRows(transaction, DSViewServer.class, event);
    }

    /** The role of a server of this linchpin: the primary and its backups. */
    private static final int[] LOCAL_LINCHPIN_ROLES = { 1, 2 };

    /** The role of a server of a remote linchpin peer: its master and its slaves. */
    private static final int[] REMOTE_LINCHPIN_ROLES = { 3, 4 };

    /**
     * Loads every server and keeps the GUID of each whose role matches an entry of roles, skipping
     * null GUIDs. With roles {1, 2}, a role 2 server with GUID g adds g and a role 3 server adds
     * nothing. A SQLException is logged, and the GUIDs collected so far, possibly none, are still
     * returned.
     */
    private static List<String> getGuidsByRoles(int[] roles) {
        List<String> guids = new ArrayList<String>();
        try {
            for (DSViewServer server : findAll(transaction)) {
                for (int role : roles) {
                    if (server.getRole() == role && server.getGuid() != null)
                        guids.add(server.getGuid());
                }
            }
        } catch (SQLException e) {
            com.valtarex.lib.debug.Trace.logError(DSViewServer.class.getName(), e.toString(), e);
        }
        return guids;
    }

    /** The GUIDs of the servers of this linchpin (the primary and its backups). */
    public static List<String> getLocalLinchpinServerGUID() {
        // Collects by roles 1 and 2 and answers a new list on each call.
        return getGuidsByRoles(LOCAL_LINCHPIN_ROLES);
    }

    /** The GUIDs of the servers of the remote linchpin peers. */
    public static List<String> getRemoteLinchipinPeerServerGUID() {
        // Collects by roles 3 and 4, in the order findAll returns the rows.
        return getGuidsByRoles(REMOTE_LINCHPIN_ROLES);
    }

    /**
     * Per-row callback for findAll; findRows reads the int it returns for each row.
     */
    public interface Filter extends BaseFilter {
        int filter(DSViewServer dsviewserator) throws SQLException;
    }


/**
 * A Filter that also carries the paging findAll passes to findRows. Both ints start at 0.
 */
public abstract static class QueryFilter implements Filter {

    public int hashCode() {
        // The hash is a fixed class-wide seed plus the hash of the calling thread's user, and does
        // not depend on the paging fields.
        return hashSeed.hashCode()+User.getThreadUser().hashCode();
    }

    public boolean equals(Object other) {
        // Equality follows the hash alone: two filters are equal exactly when their hash values
        // match.
        return this.hashCode() == other.hashCode();
    }

    public int getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public int getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(int maxResult) {
        this.maxResult = maxResult;
    }

    private int firstResult;
    private int maxResult;
    /**
     * Computed once, when the class is initialized, from a literal run through decodeChars and
     * then decodeString, then interned.
     */
    private static final String hashSeed = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
            // A one-char input has that char XORed with a fixed mask. Longer input comes back
            // unchanged.
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x7d;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            // Each char is XORed in place with one of five masks chosen by index mod 5; index 6,
            // for example, uses the second mask.
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x5c;
                    break;
                    case (1): cs[i] ^= 0x6b;
                    break;
                    case (2): cs[i] ^= 0x2e;
                    break;
                    case (3): cs[i] ^= 0x21;
                    break;
                    default: cs[i] ^= 0x7d;
                }
            }
        return (new String(cs)).intern();
    }
    
}
}
