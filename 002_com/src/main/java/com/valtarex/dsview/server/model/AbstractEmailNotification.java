/*
 * Maps email_notifications rows to EmailNotification objects: the subject, the addresses and the
 * notify lists, each in a 4000-character column. Every save, delete, find and count has one form
 * that takes a TransactionManager and another that uses the injected static transaction, so
 * injection must have run before the second form is used. All searches go through findAll(tm,
 * where, vars, filter) into the inherited findRows, and a QueryFilter adds paging. Each
 * notification can own EmailNotificationExtension rows whose notificationId holds its oid.
 * generateOid saves an unsaved row so that such children have an id to point at.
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
 * The persisted part of EmailNotification: table email_notifications, one row per EmailNotification (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "email_notifications", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractEmailNotification extends BaseModelBean {
    /**
     * Guice fills this static field only when static injection is requested for the class. Before
     * that it is null, and every overload without a manager passes the null along.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Stays 0 until the named generator supplies a value on persist. generateOid and
     * getEmailNotificationExtensions both depend on this field.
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

    @Column(name = "type")
    protected int type;

    /**
     * The string columns all have length 4000; a longer value exceeds the declared column size.
     */
    @Column(name = "subject", length = 4000)
    protected String subject;

    @Column(name = "from_address", length = 4000)
    protected String fromAddress;

    @Column(name = "to_address", length = 4000)
    protected String toAddress;

    @Column(name = "notify_events", length = 4000)
    protected String notifyEvents;

    @Column(name = "notify_unit_groups", length = 4000)
    protected String notifyUnitGroups;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    /**
     * Always EmailNotification.class, even for a subclass instance, so the class-keyed inherited
     * calls target that entity.
     */
    public Class getDomainClass() {
        return EmailNotification.class;
    }

    /**
     * Returns the shared static manager, not one that was passed to save(tm) or delete(tm).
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getNotifyEvents() {
        return notifyEvents;
    }

    public void setNotifyEvents(String notifyEvents) {
        this.notifyEvents = notifyEvents;
    }

    public String getNotifyUnitGroups() {
        return notifyUnitGroups;
    }

    public void setNotifyUnitGroups(String notifyUnitGroups) {
        this.notifyUnitGroups = notifyUnitGroups;
    }

    /**
     * Uses the static transaction; save(tm) writes within another manager.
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

    /**
     * Hands this instance to the inherited deleteRow. Extension rows that point at this oid are
     * not touched here.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static EmailNotification findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static EmailNotification findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, EmailNotification.class, oid);
    }

    /**
     * An alias of findByOid(long); both reach findRowByOid with EmailNotification.class.
     */
    public static EmailNotification find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static EmailNotification find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    /**
     * Values bind to ?1, ?2 and so on in order. Example: find("o.domainId = ?1 and o.type = ?2",
     * 3L, 1) binds 3 and then 1.
     */
    public static EmailNotification find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static EmailNotification find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, EmailNotification.class, where, vars);
    }

    /**
     * Passes null for the where clause, the values and the filter.
     */
    public static List<EmailNotification> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<EmailNotification> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<EmailNotification> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<EmailNotification> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    /**
     * Three arguments with an Object[] and a Filter or null select this overload rather than the
     * varargs form, since Java tries fixed-arity overloads first.
     */
    public static List<EmailNotification> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<EmailNotification> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter provides paging; any other filter, or none, sends 0 for first and max
        // result. Example: firstResult 10 and maxResult 5 are passed as 10 and 5.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The null test guards filter::filter, which would throw NullPointerException at once on a
        // null target.
        return findRows(tm, EmailNotification.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Reads every match before deleting any, then deletes each through delete(tm). A failure stops
     * the loop and leaves the remaining rows.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (EmailNotification row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Synchronized on itself in addModelListener and removeModelListener.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of EmailNotification rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The contains check relies on equals, so an equal listener is stored once.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Called on every add, duplicates too, and outside the lock; removal never reverses it.
        ModelEventManager.getInstance().addModelListener(EmailNotification.class);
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
     * Loads all matching rows and returns the list size, so the work grows with the number of
     * matches.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /** The extension rows that carry the rest of the notify lists longer than their columns. */
    public List<EmailNotificationExtension> getEmailNotificationExtensions() throws SQLException {
        // Always queries through the static transaction and binds this oid as a boxed long to ?1.
        // On an unsaved row the oid is 0, so the query matches extensions whose notificationId is
        // 0.
        return EmailNotificationExtension.findAll(transaction, "o.notificationId = ?1", new Object[] { oid }, null);
    }

    /** The oid of this row, which a new row gets by being saved. */
    protected long generateOid(TransactionManager tm) throws SQLException {
        // A zero oid means the row has not been given an id yet, so it is saved with tm first. A
        // row that already has an oid is returned without a save, so unsaved edits to it are not
        // written here.
        if (oid == 0)
            save(tm);
        return oid;
    }


    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * findAll wraps this method as filter::filter for findRows.
         */
        int filter(EmailNotification emailnotification) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both paging fields are 0 until set; filter(EmailNotification) is left to the subclass.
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
