/*
 * Maps one audit event row, holding its domain and unit ids, the user and unit names, event id,
 * category, severity and texts. Its static finders all narrow down to findAll(tm, where, vars,
 * filter), findRow or findRowByOid, and pass AuditLogEntry.class so that results come back typed
 * as the concrete class. Every overload without a TransactionManager uses the statically injected
 * transaction, so Guice static injection must run before any such call. A QueryFilter given to
 * findAll also carries the paging bounds that are handed on to findRows.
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
 * The persisted part of AuditLogEntry: table audit_log, one row per AuditLogEntry (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "audit_log", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractAuditLogEntry extends BaseModelBean {
    /**
     * Injected once for the class and shared by all instances; it is the default for every method
     * that takes no TransactionManager.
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

    /**
     * Oid of the Domain the event belongs to; getDomain looks it up by this id.
     */
    @Column(name = "domain_id")
    protected long domainId;

    @Column(name = "event_id")
    protected int eventId;

    @Column(name = "category")
    protected int category;

    @Column(name = "severity")
    protected int severity;

    @Column(name = "event_date")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date eventDate;

    /**
     * Column of up to 4000 characters; setUser fills it from a User's name.
     */
    @Column(name = "user_name", length = 4000)
    protected String userName;

    @Column(name = "unit_name", length = 4000)
    protected String unitName;

    /**
     * Oid of the Unit, read back by getUnit; unitName keeps the unit's name as text next to it.
     */
    @Column(name = "unit_id")
    protected long unitId;

    @Column(name = "description", length = 4000)
    protected String description;

    @Column(name = "long_description", length = 4000)
    protected String longDescription;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Finders and listeners work with the concrete AuditLogEntry class, not with this abstract
     * one.
     */
    public Class getDomainClass() {
        return AuditLogEntry.class;
    }

    /**
     * Returns the shared static manager, not one tied to this instance.
     */
    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * Saves through the default transaction; save(tm) lets the row take part in a caller's own
     * transaction.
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

    public static AuditLogEntry findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    /**
     * findRowByOid is given AuditLogEntry.class, so the caller receives a typed row without a
     * cast.
     */
    public static AuditLogEntry findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, AuditLogEntry.class, oid);
    }

    /**
     * A second name for findByOid(oid) using the default transaction.
     */
    public static AuditLogEntry find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static AuditLogEntry find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * Example: find("o.eventId = ?1 and o.severity = ?2", 12, 3) binds 12 to ?1 and 3 to ?2.
     */
    public static AuditLogEntry find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static AuditLogEntry find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, AuditLogEntry.class, where, vars);
    }

    /**
     * Passes no where clause, values or filter, so no paging bounds apply either.
     */
    public static List<AuditLogEntry> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<AuditLogEntry> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<AuditLogEntry> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<AuditLogEntry> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<AuditLogEntry> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /** The form callers use with the query values typed as Object: they hold an Object[]. */
    public static List<AuditLogEntry> findAll(String where, Object vars, Filter filter) throws SQLException {
        // The cast needs vars to be an Object[] or null; any other value throws
        // ClassCastException.
        return findAll(transaction, where, (Object[]) vars, filter);
    }

    public static List<AuditLogEntry> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter has paging bounds. Any other filter, or no filter at all, passes 0 as
        // the first result and 0 as the max result.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // filter::filter adapts the Filter to the callback type findRows takes. A null filter is
        // kept as null, because binding filter::filter on a null receiver throws
        // NullPointerException.
        return findRows(tm, AuditLogEntry.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /** Deletes the matching rows; answers how many. */
    public static int deleteAll(String where, Object... vars) throws SQLException {
        return deleteAll(transaction, where, vars);
    }

    public static int deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Matching rows are loaded first and then deleted one at a time through delete(tm). If one
        // delete throws, the remaining rows stay in place and the exception propagates. For three
        // matching rows this issues three deletes and returns 3.
        List<AuditLogEntry> rows = findAll(tm, where, vars, null);
        for (AuditLogEntry row : rows) {
            row.delete(tm);
        }
        return rows.size();
    }

    /**
     * Listeners for this row type, shared by all instances; access is guarded by synchronizing on
     * the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of AuditLogEntry rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The contains check keeps out duplicates, so adding the same listener twice stores it
        // only once.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every add, duplicates included, so ModelEventManager is told about
        // AuditLogEntry.class each time.
        ModelEventManager.getInstance().addModelListener(AuditLogEntry.class);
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
        // Counts by loading every matching row and taking the list size, so a count costs as much
        // as a full findAll.
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Looks up unitId through the default transaction on every call; nothing is cached here.
     */
    public Unit getUnit() throws SQLException {
        return Unit.findByOid(transaction, unitId);
    }

    public Domain getDomain() throws SQLException {
        return Domain.findByOid(transaction, domainId);
    }

    /**
     * Only the name is kept, not the user's oid; a null user clears the name.
     */
    public void setUser(User user) {
        userName = user == null ? null : user.getName();
    }


    /**
     * findAll passes this to findRows as a callback that receives each AuditLogEntry; what its int
     * result does is decided there.
     */
    public interface Filter extends BaseFilter {
        int filter(AuditLogEntry auditlogentry) throws SQLException;
    }


/**
 * A Filter that also carries paging. When passed to findAll, its firstResult and maxResult go to
 * findRows.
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
     * Both bounds stay 0 until their setters are called, which is the same value findAll uses when
     * there is no QueryFilter.
     */
    private int firstResult;
    private int maxResult;
    private static final String hashSeed = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
            char[] cs = str.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x29;
            }
            return cs;
    }

    private static String decodeString(char[] cs) {
            final int length = cs.length;
            for (int i = 0; i < length; i++) {
                switch(i%5){
                    case (0): cs[i] ^= 0x72;
                    break;
                    case (1): cs[i] ^= 0x4d;
                    break;
                    case (2): cs[i] ^= 0x76;
                    break;
                    case (3): cs[i] ^= 0x12;
                    break;
                    default: cs[i] ^= 0x29;
                }
            }
        return (new String(cs)).intern();
    }
    
}
}
