/*
 * Maps rows of the local_scheduled_task_info table to a bean that pairs the oid of a ScheduledTask
 * with the date and time of its last run. Like the other model beans, it offers static find, save,
 * delete and count operations in two forms, one with a TransactionManager and one with the static
 * injected transaction. All of them reach BaseModelBean helpers with LocalScheduledTaskInfo.class.
 * setTask copies only the task's oid into the row. findAll accepts a Filter, and a QueryFilter
 * adds paging values.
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
 * The persisted part of LocalScheduledTaskInfo: table local_scheduled_task_info, one row per LocalScheduledTaskInfo (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "local_scheduled_task_info", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractLocalScheduledTaskInfo extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Filled by the named generator strategy when the row is first persisted. A new bean reads 0
     * before that unless setOid was called.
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
     * Holds the oid of a ScheduledTask, set directly or copied by setTask. Nothing in this class
     * checks that such a task exists.
     */
    @Column(name = "task_id")
    protected long taskId;

    /**
     * Stored as a date-and-time column. It is null until a value is set.
     */
    @Column(name = "last_execution")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date lastExecution;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public Class getDomainClass() {
        return LocalScheduledTaskInfo.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns the stored Date object itself, so changing it changes the bean without going through
     * setLastExecution.
     */
    public Date getLastExecution() {
        return lastExecution;
    }

    public void setLastExecution(Date lastExecution) {
        this.lastExecution = lastExecution;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    /**
     * save() reaches this with the static transaction. A caller with its own transaction passes it
     * here.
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

    public static LocalScheduledTaskInfo findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static LocalScheduledTaskInfo findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, LocalScheduledTaskInfo.class, oid);
    }

    public static LocalScheduledTaskInfo find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static LocalScheduledTaskInfo find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static LocalScheduledTaskInfo find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * Parameters ?1, ?2 take the values of vars in order, and findRow returns one row.
     */
    public static LocalScheduledTaskInfo find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, LocalScheduledTaskInfo.class, where, vars);
    }

    public static List<LocalScheduledTaskInfo> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<LocalScheduledTaskInfo> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<LocalScheduledTaskInfo> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<LocalScheduledTaskInfo> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<LocalScheduledTaskInfo> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<LocalScheduledTaskInfo> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging values come only from a QueryFilter. A plain Filter or null gives 0 and 0.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // A method reference on a null Filter would throw NullPointerException when evaluated, so
        // null is kept as null.
        return findRows(tm, LocalScheduledTaskInfo.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Every match is loaded first and then deleted separately through delete(tm). No matches
        // means no deletes.
        for (LocalScheduledTaskInfo row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * One static list for every thread. Access is always locked on the list itself.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of LocalScheduledTaskInfo rows.
     */
    public static void addModelListener(ModelListener listener) {
        // Checking and adding under one lock keeps a listener from being stored twice.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Runs for every add, including repeats, and outside the lock.
        ModelEventManager.getInstance().addModelListener(LocalScheduledTaskInfo.class);
    }

    public static void removeModelListener(ModelListener listener) {
        synchronized (modelListeners) {
            // An absent listener leaves the list as it was.
            modelListeners.remove(listener);
        }
    }

    public static int count(String where, Object... vars) throws SQLException {
        return count(transaction, where, vars);
    }

    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Loads all matching rows just to return their number.
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Only the oid is kept, and it is read at call time, so a later change to the task's oid is
     * not seen here. A null task throws NullPointerException.
     */
    public void setTask(ScheduledTask task) {
        taskId = task.getOid();
    }


    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(LocalScheduledTaskInfo localscheduledtaskinfo) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both paging fields start at 0, matching what findAll passes without a QueryFilter.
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
