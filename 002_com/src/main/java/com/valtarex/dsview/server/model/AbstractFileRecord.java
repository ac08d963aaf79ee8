/*
 * Maps FileRecord rows of the files table onto fields and provides save, delete and static
 * finders, all of which hand their work to the BaseModelBean helpers saveRow, deleteRow, findRow,
 * findRowByOid and findRows. Every overload without a TransactionManager argument uses the
 * injected static transaction, so injection must have filled that field before any such call. The
 * overloads taking tm let a caller run several steps on one manager of its own. Finders return
 * FileRecord, the concrete class also named by getDomainClass, rather than this abstract type.
 * Model listeners sit in one static list shared by the whole class.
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
 * The persisted part of FileRecord: table files, one row per FileRecord (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "files", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractFileRecord extends BaseModelBean {
    /**
     * Shared by every instance and by the static finders; it stays null until the injector sets
     * it, and each no-argument overload passes it on unchanged.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Primary key, filled by the generator named oid when a new row is persisted, so a fresh
     * object holds 0 until then. The annotations sit on fields, so JPA reads and writes the fields
     * directly rather than going through the getters and setters.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long oid;

    /** When the row was made; the replication filter reads this column of every table. */
    @Column(name = "timestamp")
    protected long timestamp = System.currentTimeMillis();

    @Column(name = "owner_id")
    protected long ownerId;

    @Column(name = "unit_id")
    protected long unitId;

    @Column(name = "dsview_server_id")
    protected long dsviewServerId;

    @Column(name = "name", length = 4000)
    protected String name;

    @Column(name = "type")
    protected int type;

    @Column(name = "version", length = 4000)
    protected String version;

    @Column(name = "product_code")
    protected int productCode;

    @Column(name = "oem_code")
    protected int oemCode;

    @Column(name = "unit_name", length = 4000)
    protected String unitName;

    @Column(name = "external_file_type", length = 4000)
    protected String externalFileType;

    @Column(name = "size")
    protected long size;

    /**
     * Content bytes, with a column length of 65536. size is a separate column, and no setter keeps
     * it equal to data.length.
     */
    @Column(name = "data", length = 65536)
    protected byte[] data;

    /**
     * Stored as date plus time. The setter keeps the caller's Date object itself, not a copy.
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
     * Names the concrete subclass FileRecord, the same class the finders below pass to the row
     * helpers and return.
     */
    public Class getDomainClass() {
        return FileRecord.class;
    }

    /**
     * Gives the base class the same injected manager that the no-argument row methods use.
     */
    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public long getDsviewServerId() {
        return dsviewServerId;
    }

    public void setDsviewServerId(long dsviewServerId) {
        this.dsviewServerId = dsviewServerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public int getOemCode() {
        return oemCode;
    }

    public void setOemCode(int oemCode) {
        this.oemCode = oemCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getExternalFileType() {
        return externalFileType;
    }

    public void setExternalFileType(String externalFileType) {
        this.externalFileType = externalFileType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it also change this entity's
     * data.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Saves with the shared manager; save(tm) passes this object to saveRow, which does all the
     * writing.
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

    public static FileRecord findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static FileRecord findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, FileRecord.class, oid);
    }

    /**
     * Same result as findByOid(oid); both forms go to findByOid(transaction, oid).
     */
    public static FileRecord find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static FileRecord find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static FileRecord find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * Loads one row by a JPQL condition. For example, find(tm, "o.name = ?1", "fw.bin") binds
     * "fw.bin" to parameter 1.
     */
    public static FileRecord find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, FileRecord.class, where, vars);
    }

    public static List<FileRecord> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<FileRecord> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * Varargs form. With no values given, vars is an empty array rather than the null that
     * findAll() passes.
     */
    public static List<FileRecord> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<FileRecord> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<FileRecord> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    /**
     * Paging comes only from a QueryFilter. A subclass with firstResult 20 and maxResult 10 passes
     * 20 and 10. A plain Filter or a null filter passes 0 and 0, the same as a QueryFilter whose
     * setters were never called.
     */
    public static List<FileRecord> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // A null filter stays null here, because a method reference on a null receiver would throw
        // NullPointerException as soon as it was created.
        return findRows(tm, FileRecord.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Loads all matching rows first, then deletes them one call at a time through delete(tm) on
     * the same manager. If one delete throws, the rows before it have already been passed to
     * deleteRow.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (FileRecord row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * Guarded by synchronizing on the list itself; it is static, so it is shared by all FileRecord
     * objects.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of FileRecord rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // The contains check uses equals, so a listener equal to one already present is not
            // added twice.
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs on every add, including when the listener was already present, and runs outside the
        // lock.
        ModelEventManager.getInstance().addModelListener(FileRecord.class);
    }

    /**
     * Removes the listener from this list only; the class registration made with ModelEventManager
     * remains.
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
     * Counts by loading every matching row and taking the list size, so the cost grows with the
     * number of rows and no paging applies.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Returns the same field as getDsviewServerId.
     */
    public long getDSViewServerId() {
        return dsviewServerId;
    }


    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * findAll hands this method to findRows as a method reference.
         */
        int filter(FileRecord filerecord) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both values default to 0 and accept any int; nothing here rejects negative values.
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
