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
 * The persisted part of PropertyTable: table propertytable, one row per PropertyTable (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "propertytable", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractPropertyTable extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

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

    @Column(name = "target_id")
    protected long targetId;

    @Column(name = "groups", length = 4000)
    protected String groups;

    @Column(name = "name", length = 4000)
    protected String name;

    @Column(name = "value", length = 65536)
    protected byte[] value;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public Class getDomainClass() {
        return PropertyTable.class;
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

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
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

    public static PropertyTable findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static PropertyTable findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, PropertyTable.class, oid);
    }

    public static PropertyTable find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static PropertyTable find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static PropertyTable find(String where, Object[] vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static PropertyTable find(TransactionManager tm, String where, Object[] vars) throws SQLException {
        return findRow(tm, PropertyTable.class, where, vars);
    }

    public static List<PropertyTable> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<PropertyTable> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<PropertyTable> findAll(String where, Object[] vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<PropertyTable> findAll(TransactionManager tm, String where, Object[] vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<PropertyTable> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<PropertyTable> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, PropertyTable.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object[] vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object[] vars) throws SQLException {
        for (PropertyTable row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of PropertyTable rows.
     */
    public static void addModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        ModelEventManager.getInstance().addModelListener(PropertyTable.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object[] vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object[] vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /** Whether a row with this owner, target, group and name is stored. */
    public boolean isExist(TransactionManager tm) throws SQLException {
        return find(tm, "o.ownerId = ?1 and o.targetId = ?2 and o.groups = ?3 and o.name = ?4",
                new Object[] { ownerId, targetId, groups, name }) != null;
    }


    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(PropertyTable propertytable) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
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
