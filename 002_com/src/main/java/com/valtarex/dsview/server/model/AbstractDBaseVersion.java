/*
 * Maps the rows of dbase_version to DBaseVersion objects and gives static finders plus save and
 * delete over them. Every operation has one form that takes a TransactionManager and one that uses
 * the injected static transaction, and the second form only forwards to the first. All finders end
 * in findRowByOid, findRow or findRows of BaseModelBean. deleteAll and count are built on findAll,
 * so they load the matching rows first. A Filter passed to findAll goes on as a per-row callback,
 * and when it is a QueryFilter its first and max result settings also become the paging of the
 * query.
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
 * The persisted part of DBaseVersion: table dbase_version, one row per DBaseVersion (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "dbase_version", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDBaseVersion extends BaseModelBean {
    /**
     * The manager used by every overload that takes no TransactionManager. It is static and set by
     * injection, so those overloads depend on injection having run before their first call.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Primary key, filled on insert by the named sequence generator strategy rather than by the
     * caller.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    @Column(name = "version", length = 4000)
    protected String version;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Answers the concrete class DBaseVersion, not this abstract one, so code holding a
     * BaseModelBean can tell which entity the row belongs to.
     */
    public Class getDomainClass() {
        return DBaseVersion.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Writes through the shared static transaction. The overload that takes tm lets a caller put
     * this write into a transaction it already holds.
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
     * findByOid and find(long) run the same lookup, and each has an overload with an explicit
     * transaction.
     */
    public static DBaseVersion findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static DBaseVersion findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DBaseVersion.class, oid);
    }

    public static DBaseVersion find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static DBaseVersion find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * Answers a single row through findRow. For example, find("o.version = ?1", "x") binds "x" to
     * ?1; a second value would bind to ?2.
     */
    public static DBaseVersion find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static DBaseVersion find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DBaseVersion.class, where, vars);
    }

    /**
     * A null where with null vars and a null filter asks findRows for every row, unfiltered and
     * unpaged.
     */
    public static List<DBaseVersion> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<DBaseVersion> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DBaseVersion> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<DBaseVersion> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<DBaseVersion> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<DBaseVersion> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging comes only from a QueryFilter. A QueryFilter with firstResult 20 and maxResult 10
        // passes 20 and 10 on, while a plain Filter or null passes 0 and 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The filter is handed over as the method reference filter::filter, so findRows can call
        // it once per row; a null filter stays null.
        return findRows(tm, DBaseVersion.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Loads every matching row and deletes each one separately through delete(tm), so the
        // per-row delete path runs for each row. A null where deletes all rows of the table.
        for (DBaseVersion row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Listeners for this class. Every access synchronizes on the list itself, so adding and
     * removing from several threads don't interleave.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of DBaseVersion rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // The contains check keeps the same listener from being stored twice.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, even when the listener was already stored, and registers the class
        // with the ModelEventManager.
        ModelEventManager.getInstance().addModelListener(DBaseVersion.class);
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
        // Counts by loading the full matching rows and measuring the list, so the cost grows with
        // the number of matching rows.
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Per-row callback for findAll; findRows reads the int it returns for each row.
     */
    public interface Filter extends BaseFilter {
        int filter(DBaseVersion dbaseversion) throws SQLException;
    }


/**
 * A Filter that also carries paging; subclasses supply filter(). Both ints start at 0, which
 * findAll passes on unchanged.
 */
public abstract static class QueryFilter implements Filter {

    public int hashCode() {
        // The hash is a fixed class-wide seed plus the hash of the calling thread's user. It does
        // not depend on the paging fields or the subclass, so instances created by the same user
        // hash alike.
        return hashSeed.hashCode()+User.getThreadUser().hashCode();
    }

    public boolean equals(Object other) {
        // Two filters count as equal exactly when their hash values match, which here means the
        // same seed and the same thread user.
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
     * Computed once, when the class is initialized, by running a literal through decodeChars and
     * then decodeString; the result is interned.
     */
    private static final String hashSeed = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
            // A one-char input has that char XORed with a fixed mask. Input of two or more chars
            // comes back unchanged.
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x38;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            // XORs each char in place with one of five masks chosen by index mod 5. Indexes 0, 5
            // and 10 share a mask, and index 7 uses the third mask because 7 % 5 is 2.
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x41;
                    break;
                    case (1): cs[i] ^= 0x7c;
                    break;
                    case (2): cs[i] ^= 0xc;
                    break;
                    case (3): cs[i] ^= 0x27;
                    break;
                    default: cs[i] ^= 0x38;
                }
            }
        return (new String(cs)).intern();
    }
    
}
}
