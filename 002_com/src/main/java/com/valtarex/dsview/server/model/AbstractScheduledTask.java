/*
 * Maps ScheduledTask rows: owning domain, server and creator ids, a name, flags, a state number,
 * three byte payloads and three execution-related times. Saves, deletes and finders delegate to
 * the row helpers inherited from BaseModelBean. Overloads without a TransactionManager use the
 * injected static transaction. The related-object methods at the end turn the stored ids into
 * Domain, User and LocalScheduledTaskInfo lookups, always through that static transaction. Their
 * setters store only ids, so a save is still needed to persist a change.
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
 * The persisted part of ScheduledTask: table scheduled_tasks, one row per ScheduledTask (the entitytype column tells the class), its
 * columns and finders. The where clauses of the finders are JPQL conditions on the properties, with
 * positional parameters that take the given values in their order.
 */
@Entity
@Table(name = "scheduled_tasks", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractScheduledTask extends BaseModelBean {
    /**
     * Injected into a static field, so it is null until static injection has happened. It is read
     * freshly by every manager-less method, including getDomain, getCreator and
     * getLocalScheduledTaskInfo.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    /**
     * Set by the named generator the first time the row is stored; 0 before that unless setOid
     * sets it.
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
     * Holds a Domain oid. setDomain writes it and getDomain turns it back into a Domain through
     * Domain.findByOid.
     */
    @Column(name = "domain_id")
    protected long domainId;

    @Column(name = "server_id")
    protected long serverId;

    /**
     * Holds a User oid, or -1 after setCreator(null); getCreator looks it up through
     * User.findByOid.
     */
    @Column(name = "creator_id")
    protected long creatorId;

    @Column(name = "name", length = 4000)
    protected String name;

    @Column(name = "visible")
    protected boolean visible;

    @Column(name = "configurable")
    protected boolean configurable;

    @Column(name = "controllable")
    protected boolean controllable;

    @Column(name = "removable")
    protected boolean removable;

    @Column(name = "multiunitoperation")
    protected boolean multiunitoperation;

    @Column(name = "state")
    protected int state;

    /**
     * This and the next two byte arrays are each held as the caller's array, uncopied, up to 65536
     * bytes per column.
     */
    @Column(name = "task_data", length = 65536)
    protected byte[] taskData;

    @Column(name = "schedule_data", length = 65536)
    protected byte[] scheduleData;

    @Column(name = "results_data", length = 65536)
    protected byte[] resultsData;

    /**
     * Temporal TIMESTAMP stores date and time of day together; like the next two times, it is null
     * until a setter fills it.
     */
    @Column(name = "last_execution_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date lastExecutionTime;

    @Column(name = "next_execution_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date nextExecutionTime;

    /**
     * Set only through setLastModified; save does not touch it.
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
     * Returns the concrete ScheduledTask class, the same one every finder passes to the row
     * helpers.
     */
    public Class getDomainClass() {
        return ScheduledTask.class;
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

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isMultiunitoperation() {
        return multiunitoperation;
    }

    public void setMultiunitoperation(boolean multiunitoperation) {
        this.multiunitoperation = multiunitoperation;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public byte[] getTaskData() {
        return taskData;
    }

    public void setTaskData(byte[] taskData) {
        this.taskData = taskData;
    }

    public byte[] getScheduleData() {
        return scheduleData;
    }

    public void setScheduleData(byte[] scheduleData) {
        this.scheduleData = scheduleData;
    }

    public byte[] getResultsData() {
        return resultsData;
    }

    public void setResultsData(byte[] resultsData) {
        this.resultsData = resultsData;
    }

    public Date getLastExecutionTime() {
        return lastExecutionTime;
    }

    public void setLastExecutionTime(Date lastExecutionTime) {
        this.lastExecutionTime = lastExecutionTime;
    }

    public Date getNextExecutionTime() {
        return nextExecutionTime;
    }

    public void setNextExecutionTime(Date nextExecutionTime) {
        this.nextExecutionTime = nextExecutionTime;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Writes under the static manager; save(tm) is the form for use inside a caller's transaction.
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

    public static ScheduledTask findByOid(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static ScheduledTask findByOid(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, ScheduledTask.class, oid);
    }

    /**
     * Alias of findByOid(oid), ending in findRowByOid with ScheduledTask.class.
     */
    public static ScheduledTask find(long oid) throws SQLException {
        return findByOid(transaction, oid);
    }

    public static ScheduledTask find(TransactionManager tm, long oid) throws SQLException {
        return findByOid(tm, oid);
    }

    public static ScheduledTask find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static ScheduledTask find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, ScheduledTask.class, where, vars);
    }

    /**
     * Passes null where, null values and a null filter, so paging is 0 and 0.
     */
    public static List<ScheduledTask> findAll() throws SQLException {
        return findAll(transaction, null, null, null);
    }

    public static List<ScheduledTask> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<ScheduledTask> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<ScheduledTask> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<ScheduledTask> findAll(String where, Object[] vars, Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<ScheduledTask> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        // Paging comes only from a QueryFilter; other filters only judge rows.
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        // findRows calls filter(...) on each row through this method reference. For example, a
        // QueryFilter with first result 40 and most results 20 sends 40 and 20, a plain Filter
        // sends 0 and 0, and a null filter sends null as the function.
        return findRows(tm, ScheduledTask.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public static void deleteAll(String where, Object... vars) throws SQLException {
        deleteAll(transaction, where, vars);
    }

    /**
     * Looks up all matches first, then deletes each through delete(tm), one row at a time in list
     * order. The first SQLException ends the loop.
     */
    public static void deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        for (ScheduledTask row : findAll(tm, where, vars, null)) {
            row.delete(tm);
        }
    }

    /**
     * A static list shared by every ScheduledTask; each access locks on the list.
     */
    private static final List<ModelListener> modelListeners = new ArrayList<ModelListener>();

    /**
     * Registers a listener for the changes of ScheduledTask rows.
     */
    public static void addModelListener(ModelListener listener) {
        // The contains test, by equals, stops the same listener from being listed twice.
        synchronized (modelListeners) {
            if (!modelListeners.contains(listener))
                modelListeners.add(listener);
        }
        // Executed on every call, repeats included, and outside the lock; removeModelListener does
        // not reverse it.
        ModelEventManager.getInstance().addModelListener(ScheduledTask.class);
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
     * Returns the size of a fully loaded result list, so its cost follows the number of matching
     * rows; no filter or paging is used.
     */
    public static int count(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null).size();
    }

    /**
     * Always uses the static manager, never a caller's one. After setDomain(null) the stored id is
     * -1, and the lookup is for oid -1.
     */
    public Domain getDomain() throws SQLException {
        return Domain.findByOid(transaction, domainId);
    }

    /**
     * Reads through the static manager with creatorId as stored, which is -1 after
     * setCreator(null).
     */
    public User getCreator() throws SQLException {
        return User.findByOid(transaction, creatorId);
    }

    /**
     * A null user stores -1; otherwise the user's oid is stored. Only the field changes, so
     * nothing reaches the database until save.
     */
    public void setCreator(User user) {
        creatorId = user == null ? -1 : user.getOid();
    }

    /**
     * Finds the info row whose taskId equals this task's oid. For example, oid 42 binds 42 to ?1.
     * A task not yet stored still has oid 0 unless setOid was used.
     */
    public LocalScheduledTaskInfo getLocalScheduledTaskInfo() throws SQLException {
        return LocalScheduledTaskInfo.find(transaction, "o.taskId = ?1", new Object[] { oid });
    }

    /**
     * Stores -1 for a null domain, otherwise the domain's oid. Like setCreator, it changes only
     * the field and does not save.
     */
    public void setDomain(Domain domain) {
        domainId = domain == null ? -1 : domain.getOid();
    }


    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        /**
         * The int result returns to findRows through the reference made in findAll; its values are
         * defined by BaseFilter.
         */
        int filter(ScheduledTask scheduledtask) throws SQLException;
    }


    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        /**
         * Both paging fields default to 0 and go to findRows without checks, so an unset
         * QueryFilter pages like a plain Filter.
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
