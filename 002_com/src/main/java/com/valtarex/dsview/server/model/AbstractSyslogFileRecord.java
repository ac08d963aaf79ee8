/*
 * Maps the syslog_files table, one row per recorded file. Each row links by bare oids to a domain,
 * a DSView server, a user-side unit, a target-side unit and a connection, and carries name, type,
 * size, hash text and three timestamps. Static finders, save, delete and count go through the base
 * bean with SyslogFileRecord.class as the row type. Each has a default-manager overload and one
 * that takes a caller's manager. The unit and domain getters resolve the stored oids with a new
 * lookup on each call instead of holding object references.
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
 * The persisted part of SyslogFileRecord: table syslog_files, one row per SyslogFileRecord (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "syslog_files", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractSyslogFileRecord extends BaseModelBean {
    /**
     * Null until Guice static injection has run. All overloads without a manager parameter and the
     * oid-resolving getters use it.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Filled by the named generator strategy on the first save; 0 before that.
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
     * A bare oid, like the other *_id fields, with no relationship mapping in this class.
     * getDomain resolves it on demand.
     */
    @Column(name = "domain_id")
    protected long domainId;

    @Column(name = "dsview_server_id")
    protected long dsviewServerId;

    /**
     * Resolved by getUserSideUnit and matched by findAllByUserSideUnitId.
     */
    @Column(name = "user_side_unit_id")
    protected long userSideUnitId;

    /**
     * Resolved by getTargetSideUnit and matched by findAllByTargetSideUnitId.
     */
    @Column(name = "target_side_unit_id")
    protected long targetSideUnitId;

    @Column(name = "connection_id")
    protected long connectionId;

    @Column(name = "file_name", length = 4000)
    protected String fileName;

    @Column(name = "type")
    protected int type;

    /**
     * A long, so it is not capped at Integer.MAX_VALUE.
     */
    @Column(name = "size")
    protected long size;

    /**
     * A String field. It does not override or affect Object.hashCode(); getHashCode returns this
     * text.
     */
    @Column(name = "hash_code", length = 4000)
    protected String hashCode;

    /**
     * The TIMESTAMP mapping keeps the time of day as well as the date. The setters store the given
     * Date object itself, so a caller that later mutates it changes this row's value.
     */
    @Column(name = "create_date_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date createDateTime;

    @Column(name = "modified_date_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date modifiedDateTime;

    /** The date of the archived file's version (the archiver stamps it when it renames the file). */
    @Column(name = "version_date_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date versionDateTime;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public Class getDomainClass() {
        return SyslogFileRecord.class;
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

    public long getDsviewServerId() {
        return dsviewServerId;
    }

    public void setDsviewServerId(long dsviewServerId) {
        this.dsviewServerId = dsviewServerId;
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

    public long getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(long connectionId) {
        this.connectionId = connectionId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Date getModifiedDateTime() {
        return modifiedDateTime;
    }

    public void setModifiedDateTime(Date modifiedDateTime) {
        this.modifiedDateTime = modifiedDateTime;
    }

    /**
     * Sets versionDateTime; unlike the other setters, its name does not follow the field's.
     */
    public void setVersion(Date versionDateTime) {
        this.versionDateTime = versionDateTime;
    }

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

    public static SyslogFileRecord findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static SyslogFileRecord findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, SyslogFileRecord.class, oid);
    }

    /**
     * Identical to findByOid(oid).
     */
    public static SyslogFileRecord find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static SyslogFileRecord find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static SyslogFileRecord find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static SyslogFileRecord find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, SyslogFileRecord.class, where, vars);
    }

    /**
     * Passes null for where, vars and filter, so every row is read without a condition or paging.
     */
    public static List<SyslogFileRecord> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<SyslogFileRecord> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<SyslogFileRecord> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<SyslogFileRecord> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<SyslogFileRecord> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<SyslogFileRecord> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Only a QueryFilter supplies paging. Other filters, or none, send 0 for both values; a
        // QueryFilter with firstResult 50 and maxResult 25 sends 50 and 25.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // The Filter is passed as a method reference so findRows can call filter(SyslogFileRecord)
        // per row, or as null when absent.
        return findRows(tm, SyslogFileRecord.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Loads all matching rows first, then deletes each through deleteRow with the same manager,
     * one row at a time.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (SyslogFileRecord row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Holds each listener at most once; additions and removals lock on the list.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of SyslogFileRecord rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every call, repeats included, outside the lock.
        ModelEventManager.getInstance().addModelListener(SyslogFileRecord.class);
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
     * Counts by loading every matching row and taking the list size.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Returns the same field as getDsviewServerId; both spellings read dsviewServerId.
     */
    public long getDSViewServerId() {
        return dsviewServerId;
    }

    /**
     * Looks up the unit by userSideUnitId with the default manager on every call, so repeated
     * calls repeat the lookup.
     */
    public Unit getUserSideUnit() throws SQLException {
        return Unit.findByOid(transaction, userSideUnitId);
    }

    /**
     * Same pattern as getUserSideUnit, using targetSideUnitId.
     */
    public Unit getTargetSideUnit() throws SQLException {
        return Unit.findByOid(transaction, targetSideUnitId);
    }

    /**
     * Resolves domainId with the default manager on each call.
     */
    public Domain getDomain() throws SQLException {
        return Domain.findByOid(transaction, domainId);
    }


    /** The log files of the connections whose user side (appliance) is the unit. */
    public static List<SyslogFileRecord> findAllByUserSideUnitId(long unitId) throws SQLException {
        // For example, unitId 12 binds ?1=12 and returns every row whose userSideUnitId is 12,
        // unfiltered and unpaged.
        return findAll(transaction, "o.userSideUnitId = ?1", new Object[] { unitId }, null);
    }

    /** The log files of the connections whose target side is the unit. */
    public static List<SyslogFileRecord> findAllByTargetSideUnitId(long unitId) throws SQLException {
        // Matches targetSideUnitId only, so a unit that appears on both sides is found by the two
        // finders separately.
        return findAll(transaction, "o.targetSideUnitId = ?1", new Object[] { unitId }, null);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(SyslogFileRecord syslogfilerecord) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Passed to findRows as the first result; defaults to 0.
         */
        private int firstResult;

        /**
         * Passed to findRows as the maximum result count; defaults to 0, the same as when no
         * QueryFilter is used.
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
