/*
 * Maps the rows of domains to Domain objects and links them into a tree. Each row's domainId holds
 * its parent's oid, and -1 marks the top level domain. Finders, save and delete follow one
 * pattern: an overload without a TransactionManager forwards to the one that takes it, using the
 * injected static transaction, and ends in the row helpers of BaseModelBean. The tree methods are
 * built on those finders and run one query per step, whether they climb to the parent or descend
 * to the children. A ThreadLocal holds the domain the current thread works in, set and cleared by
 * callers.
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
 * The persisted part of Domain: table domains, one row per Domain (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "domains", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDomain extends BaseModelBean {
    /**
     * The manager used by every overload that takes no TransactionManager, including getDomain,
     * getLevel, getSubDomains and getUsers. It is set by static injection.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Primary key, filled on insert by the named sequence generator strategy. Child domains store
     * it in their domainId, and users store it in theirs.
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
     * The oid of the parent domain, or -1 for the top level domain.
     */
    @Column(name = "domain_id")
    protected long domainId;

    @Column(name = "name", length = 4000)
    protected String name;

    /**
     * Stored as raw bytes of up to 65536. getRights answers the stored array itself and setRights
     * keeps the given one, so a change to the array shows through.
     */
    @Column(name = "rights", length = 65536)
    protected byte[] rights;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Answers the concrete class Domain, so code holding a BaseModelBean can tell which entity the
     * row belongs to.
     */
    public Class getDomainClass() {
        return Domain.class;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getRights() {
        return rights;
    }

    public void setRights(byte[] rights) {
        this.rights = rights;
    }

    /**
     * Writes through the shared static transaction. The overload that takes tm joins a transaction
     * the caller holds.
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

    public static Domain findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Domain findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, Domain.class, oid);
    }

    public static Domain find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static Domain find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static Domain find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * Answers one row through findRow, with vars bound to ?1, ?2 and so on in order.
     */
    public static Domain find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, Domain.class, where, vars);
    }

    public static List<Domain> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<Domain> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<Domain> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<Domain> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<Domain> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<Domain> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging is taken only from a QueryFilter. For any other filter, or for null, firstResult
        // and maxResult go to findRows as 0 and 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, Domain.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Deletes each matching row separately through delete(tm). Only rows matched by where are
        // removed; their sub-domains stay unless the clause matches them too.
        for (Domain row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Listeners for this class, guarded by synchronizing on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of Domain rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // The contains check stops the same listener from being stored twice.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Registers the class with the ModelEventManager on every call.
        ModelEventManager.getInstance().addModelListener(Domain.class);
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
        // Counts by loading every matching row.
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Each thread sees only the domain it set itself.
     */
    private static final ThreadLocal<Domain> threadActiveDomain = new ThreadLocal<Domain>();

    /**
     * The domain the current thread works in.
     */
    public static Domain getThreadActiveDomain() {
        return threadActiveDomain.get();
    }

    public static void setThreadActiveDomain(Domain domain) {
        // null removes the thread's entry instead of storing null, and get then answers null.
        if (domain == null)
            threadActiveDomain.remove();
        else
            threadActiveDomain.set(domain);
    }

    /**
     * The top level domain: the one without a parent domain.
     */
    public static Domain findTopLevelDomain() throws SQLException {
        return findTopLevelDomain(transaction);
    }

    public static Domain findTopLevelDomain(TransactionManager tm) throws SQLException {
        // The value is the long -1L so that it matches the long domainId property. If several rows
        // had -1, findRow would decide which one is answered.
        return find(tm, "o.domainId = ?1", new Object[] { -1L });
    }

    public boolean isTopLevelDomain() {
        return domainId == -1;
    }

    /** The parent domain, or null for the top level domain. */
    public Domain getDomain() throws SQLException {
        return getDomain(transaction);
    }

    public Domain getDomain(TransactionManager tm) throws SQLException {
        // The top level answers null without a query; any other domain reads its parent by oid.
        return isTopLevelDomain() ? null : findByOid(tm, domainId);
    }

    /** The domains whose parent is the given domain; the top level domains for null. */
    public static List<Domain> findAllByDomain(TransactionManager tm, Domain parent) throws SQLException {
        // A null parent binds -1, so the result is the domains with no parent.
        return findAll(tm, "o.domainId = ?1", new Object[] { parent == null ? -1L : parent.getOid() }, null);
    }

    public List<Domain> findOneLevelSubDomains() throws SQLException {
        return findAllByDomain(transaction, (Domain) this);
    }

    /** All domains below this one. */
    public List<Domain> getSubDomains() throws SQLException {
        // Walks the tree depth first in pre-order, with one query per visited domain. If A has
        // children B and C, and B has child D, the result is [B, D, C]. The parent links must not
        // form a cycle, or the recursion never ends.
        List<Domain> result = new ArrayList<Domain>();
        for (Domain child : findOneLevelSubDomains()) {
            result.add(child);
            result.addAll(child.getSubDomains());
        }
        return result;
    }

    /** The depth of this domain: 0 for the top level domain. */
    public int getLevel() throws SQLException {
        // Climbs one parent per query: the top level gives 0, its child 1 and a grandchild 2.
        Domain parent = getDomain();
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public List<User> getUsers() throws SQLException {
        // Users whose domainId is this domain's oid, read through the shared transaction.
        return User.findAll(transaction, "o.domainId = ?1", new Object[] { oid }, null);
    }

    /** A copy of this row, detached from the persistence context. */
    public Domain clone() throws CloneNotSupportedException {
        // Builds a new Domain by hand instead of calling super.clone, so nothing is shared with
        // the persistence context. rights is shared by reference. timestamp is not copied, so the
        // copy keeps the creation time set by its own field initializer.
        Domain copy = new Domain();
        copy.oid = oid;
        copy.domainId = domainId;
        copy.name = name;
        copy.rights = rights;
        copy.tableVersion = tableVersion;
        return copy;
    }


    /**
     * Per-row callback for findAll; findRows reads the int it returns for each row.
     */
    public interface Filter extends BaseFilter {
        int filter(Domain domain) throws SQLException;
    }


/**
 * A Filter that also carries the paging findAll passes to findRows. Both ints start at 0.
 */
public abstract static class QueryFilter implements Filter {

    public int hashCode() {
        // The hash is a fixed class-wide seed plus the hash of the calling thread's user, not the
        // paging fields.
        return hashSeed.hashCode()+User.getThreadUser().hashCode();
    }

    public boolean equals(Object other) {
        // Two filters are equal exactly when their hash values match.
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
     * Computed once, when the class is initialized, from a literal passed through decodeChars and
     * decodeString, then interned.
     */
    private static final String hashSeed = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
            // A one-char input has that char XORed with a fixed mask. Longer input is returned as
            // it is.
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x20;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            // Each char is XORed in place with one of five masks chosen by index mod 5; index 9,
            // for example, uses the fifth mask because 9 % 5 is 4.
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x38;
                    break;
                    case (1): cs[i] ^= 0x1a;
                    break;
                    case (2): cs[i] ^= 0x64;
                    break;
                    case (3): cs[i] ^= 0x70;
                    break;
                    default: cs[i] ^= 0x20;
                }
            }
        return (new String(cs)).intern();
    }
    
}
}
