/*
 * Maps IntAuthenticationEntry rows of the int_authentication table onto fields, holding a user's
 * password hash, several flags, lockout data and expiry values. Save, delete and the static
 * finders hand their work to the BaseModelBean row helpers, using the injected static transaction
 * whenever no manager is passed, so injection must happen first. findByUserId and setUser tie an
 * entry to a User only through its oid, so the link lives in the userId column and no User object
 * is held.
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
 * The persisted part of IntAuthenticationEntry: table int_authentication, one row per IntAuthenticationEntry (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "int_authentication", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractIntAuthenticationEntry extends BaseModelBean {
    /**
     * Null until injection sets it; all overloads without tm use it and all instances share it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Set by the generator named oid when the row is first persisted; 0 before then. Because the
     * annotations are on fields, JPA uses the fields, not the accessors.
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
     * Links the entry to a User by oid; setUser and findByUserId both work through this column.
     */
    @Column(name = "user_id")
    protected long userId;

    /**
     * Stored exactly as set; this class computes nothing from it.
     */
    @Column(name = "password_hash", length = 4000)
    protected String passwordHash;

    @Column(name = "disabled")
    protected boolean disabled;

    @Column(name = "password_readonly")
    protected boolean passwordReadonly;

    @Column(name = "expires_next_login")
    protected boolean expiresNextLogin;

    @Column(name = "expires_never")
    protected boolean expiresNever;

    /**
     * The three Date fields are stored as date plus time, and their setters keep the caller's
     * object rather than a copy.
     */
    @Column(name = "creation_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date creationTime;

    @Column(name = "lockout_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date lockoutTime;

    /**
     * A plain int with no bounds enforced here; callers set it directly.
     */
    @Column(name = "lockout_count")
    protected int lockoutCount;

    @Column(name = "acct_expires")
    protected int acctExpires;

    @Column(name = "expiration_date")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date expirationDate;

    @Column(name = "service")
    protected boolean service;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Names IntAuthenticationEntry, the concrete class returned by every finder here.
     */
    public Class getDomainClass() {
        return IntAuthenticationEntry.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isPasswordReadonly() {
        return passwordReadonly;
    }

    public void setPasswordReadonly(boolean passwordReadonly) {
        this.passwordReadonly = passwordReadonly;
    }

    public boolean isExpiresNextLogin() {
        return expiresNextLogin;
    }

    public void setExpiresNextLogin(boolean expiresNextLogin) {
        this.expiresNextLogin = expiresNextLogin;
    }

    public boolean isExpiresNever() {
        return expiresNever;
    }

    public void setExpiresNever(boolean expiresNever) {
        this.expiresNever = expiresNever;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Date getLockoutTime() {
        return lockoutTime;
    }

    public void setLockoutTime(Date lockoutTime) {
        this.lockoutTime = lockoutTime;
    }

    public int getLockoutCount() {
        return lockoutCount;
    }

    public void setLockoutCount(int lockoutCount) {
        this.lockoutCount = lockoutCount;
    }

    public int getAcctExpires() {
        return acctExpires;
    }

    public void setAcctExpires(int acctExpires) {
        this.acctExpires = acctExpires;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * saveRow does all the writing; save() only adds the shared manager.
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

    public static IntAuthenticationEntry findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static IntAuthenticationEntry findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, IntAuthenticationEntry.class, oid);
    }

    /**
     * Gives the same result as findByOid(oid) through findByOid(transaction, oid).
     */
    public static IntAuthenticationEntry find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static IntAuthenticationEntry find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static IntAuthenticationEntry find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * One row by a JPQL condition whose ?n parameters take vars in order.
     */
    public static IntAuthenticationEntry find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, IntAuthenticationEntry.class, where, vars);
    }

    public static List<IntAuthenticationEntry> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<IntAuthenticationEntry> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * Called with no values, vars becomes an empty array, while findAll() sends null.
     */
    public static List<IntAuthenticationEntry> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<IntAuthenticationEntry> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<IntAuthenticationEntry> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Paging values are taken only from a QueryFilter. For example, firstResult 0 and maxResult 50
     * pass 0 and 50, and any other filter passes 0 and 0.
     */
    public static List<IntAuthenticationEntry> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // A null filter is passed as null, since creating a method reference on a null receiver
        // throws NullPointerException.
        return findRows(tm, IntAuthenticationEntry.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Fetches every match before deleting any, then deletes them one at a time through delete(tm).
     * An exception midway leaves the earlier rows already passed to deleteRow.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (IntAuthenticationEntry row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Static list shared by the class, locked on itself for every change.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of IntAuthenticationEntry rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // equals decides duplicates, so an equal listener is stored once.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, including repeats, outside the synchronized block.
        ModelEventManager.getInstance().addModelListener(IntAuthenticationEntry.class);
    }

    /**
     * Removes from this list only; the ModelEventManager registration made on add is not undone.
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
     * Materializes every matching row just to return the list size; no paging applies.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Uses the alias o and parameter ?1, with userId boxed to a Long in the array. There is no
     * overload with a manager, so this always runs on the shared transaction, and as with
     * find(where), a single entry comes back.
     */
    public static IntAuthenticationEntry findByUserId(long userId) throws SQLException {
        return find(transaction, "o.userId = ?1", new Object[] { userId });
    }

    /**
     * Copies the user's oid at call time and keeps no reference, so a later change to that oid is
     * not seen. A null user throws NullPointerException.
     */
    public void setUser(User user) {
        userId = user.getOid();
    }


    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * findAll wraps this method as a reference and passes it to findRows.
         */
        int filter(IntAuthenticationEntry intauthenticationentry) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both values default to 0, and no check stops negative values from being passed to
         * findRows.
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
