/*
 * Maps an authentication server row, kept per domain and type, with opaque parameter bytes, a
 * parent id and a disabled flag. Its static finders narrow down to findAll(tm, where, vars,
 * filter), findRow or findRowByOid, with AuthServer.class as the result type. Overloads without a
 * TransactionManager use the injected static transaction. trueCopy and copy make in-memory copies:
 * the first keeps the oid, the second resets it to -1. Related rows are reached by this row's oid,
 * namely the Certificate whose ownerId equals it and the UserGroups whose authServerId equals it.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.CRUDEventType;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.valtarex.dsview.event.ModelEventManager;
import com.valtarex.dsview.server.db.DbBean;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of AuthServer: table auth_servers, one row per AuthServer (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "auth_servers", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractAuthServer extends BaseModelBean {
    /**
     * Injected once for the class; every overload without a TransactionManager goes through it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Key of the row, produced by the DSViewSequenceGenerator strategy.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    @Column(name = "domain_id")
    protected long domainId;

    /**
     * Together with domainId, this is the pair that findByDomainAndType selects on.
     */
    @Column(name = "type")
    protected int type;

    @Column(name = "name", length = 4000)
    protected String name;

    /**
     * Opaque bytes, at most 65536 by the column length; trueCopy clones this array.
     */
    @Column(name = "params", length = 65536)
    protected byte[] params;

    @Column(name = "parent_id")
    protected long parentId;

    @Column(name = "disabled")
    protected boolean disabled;

    /**
     * Not set by any code here; callers keep it current.
     */
    @Column(name = "last_modified")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date lastModified;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Finders and listeners work with the concrete AuthServer class.
     */
    public Class getDomainClass() {
        return AuthServer.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored array itself, so changing its bytes in place changes this row's value.
     */
    public byte[] getParams() {
        return params;
    }

    public void setParams(byte[] params) {
        this.params = params;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * Saves through the given manager, so the write joins that caller's transaction.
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

    /** An unsaved copy of this row, its oid included. */
    public AbstractAuthServer trueCopy() {
        // Built as the concrete AuthServer, which is why copy can cast the result back.
        AuthServer copy = new AuthServer();
        // The oid is kept, so the copy refers to the same row key as the original.
        copy.oid = oid;
        copy.domainId = domainId;
        copy.type = type;
        copy.name = name;
        // params is cloned so that editing the copy's bytes leaves the original untouched. The
        // lastModified Date object, by contrast, is shared.
        copy.params = params == null ? null : params.clone();
        copy.parentId = parentId;
        copy.disabled = disabled;
        copy.lastModified = lastModified;
        // timestamp is not copied, so the copy keeps the time at which it was constructed.
        return copy;
    }

    /** A copy to save as a new row. */
    public AuthServer copy() {
        AuthServer copy = (AuthServer) trueCopy();
        // The oid is reset to -1, so the copy no longer carries the original's key.
        copy.setOid(-1L);
        return copy;
    }

    public static AuthServer findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static AuthServer findByOid(TransactionManager tm, long oid) throws SQLException {
        // findRowByOid is given AuthServer.class, so the row comes back typed without a cast.
        return findRowByOid(tm, AuthServer.class, oid);
    }

    public static AuthServer find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static AuthServer find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * Example: find("o.name = ?1 and o.disabled = ?2", "ldap1", false) binds the values to ?1 and
     * ?2 in order.
     */
    public static AuthServer find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static AuthServer find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, AuthServer.class, where, vars);
    }

    public static List<AuthServer> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<AuthServer> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<AuthServer> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<AuthServer> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    /** vars: the query's parameters as an Object[], or its one parameter. */
    public static List<AuthServer> findAll(String where, Object vars) throws SQLException {
        // A call such as findAll(where, 5) resolves to this method rather than the varargs one,
        // because Java tries methods without varargs first.
        return findAll(transaction, where, vars);
    }

    public static List<AuthServer> findAll(TransactionManager tm, String where, Object vars) throws SQLException {
        // Example: findAll(tm, "o.type = ?1", 3) wraps 3 into {3}. An Object[] passes through
        // unchanged, and null stays null.
        return findAll(tm, where, vars == null || vars instanceof Object[] ? (Object[]) vars : new Object[] { vars }, null);
    }

    public static List<AuthServer> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<AuthServer> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter supplies paging bounds; otherwise 0 and 0 are passed.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // A null filter is kept as null, because binding filter::filter on null throws
        // NullPointerException.
        return findRows(tm, AuthServer.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Each matching row is deleted in turn through delete(tm). Nothing is returned, and a
        // failing delete stops the loop with the exception.
        for (AuthServer row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Listeners for AuthServer rows, guarded by synchronizing on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of AuthServer rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The same listener added twice is stored only once.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every add, so ModelEventManager is told about AuthServer.class each time.
        ModelEventManager.getInstance().addModelListener(AuthServer.class);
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
        // Counts by loading all matching rows and taking the list size.
        return findAll(tm, where, vars, null).size();
    }

    public Domain getDomain() throws SQLException {
        return Domain.findByOid(transaction, domainId);
    }

    /**
     * domain must not be null, since its oid is read. Domain 40 with type 2 binds 40 to ?1 and 2
     * to ?2.
     */
    public static AuthServer findByDomainAndType(TransactionManager tm, Domain domain, int type) throws SQLException {
        return find(tm, "o.domainId = ?1 and o.type = ?2", new Object[] { domain.getOid(), type });
    }

    public Certificate getCertificate() throws SQLException {
        return getCertificate(transaction);
    }

    public Certificate getCertificate(TransactionManager tm) throws SQLException {
        // Finds the certificate by its ownerId being equal to this row's oid.
        return Certificate.find(tm, "o.ownerId = ?1", new Object[] { oid });
    }

    public List<UserGroup> getUserGroups(TransactionManager tm) throws SQLException {
        // Returns all user groups whose authServerId is this oid, with no filter or paging.
        return UserGroup.findAll(tm, "o.authServerId = ?1", new Object[] { oid }, null);
    }


    /**
     * findAll passes this to findRows as a callback over each AuthServer.
     */
    public interface Filter extends BaseFilter {
        int filter(AuthServer authserver) throws SQLException;
    }


/**
 * A Filter that also carries the paging bounds that findAll hands on to findRows.
 */
public abstract static class QueryFilter implements Filter {

    public int hashCode() {
        return hashSeed.hashCode()+User.getThreadUser().hashCode();
    }

    public boolean equals(Object other) {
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

    /**
     * Both bounds stay 0 until set, matching what findAll passes when there is no QueryFilter.
     */
    private int firstResult;
    private int maxResult;
    private static final String hashSeed = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x26;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x65;
                    break;
                    case (1): cs[i] ^= 0x57;
                    break;
                    case (2): cs[i] ^= 0x41;
                    break;
                    case (3): cs[i] ^= 0x19;
                    break;
                    default: cs[i] ^= 0x26;
                }
            }
        return (new String(cs)).intern();
    }
    
}
}
