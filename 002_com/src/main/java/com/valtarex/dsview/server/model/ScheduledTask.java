/*
 * Persists a scheduled task row whose task, schedule and results are Java-serialized into byte
 * columns by toBytes and read back by fromBytes. getTask deserializes the task once per row object
 * and records it in a static map, so stopTask on any row object with the same oid can reach the
 * live instance. runTask only moves the next execution time to now, and setSchedule computes that
 * time from the current clock.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.service.sched.ScheduleInterface;
import com.valtarex.dsview.server.service.sched.Task;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * ScheduledTask as it is persisted (see AbstractScheduledTask). The task, its schedule and its last
 * results are kept serialized in the task_data, schedule_data and results_data columns.
 */
@Entity
@DiscriminatorValue("ScheduledTask")
public class ScheduledTask extends AbstractScheduledTask {

    /** The task object each task row handed out last, by oid: the one stopTask stops. */
    private static final Map<Long, Task> liveTasks = new HashMap<Long, Task>();

    /**
     * Cache of the deserialized task for this row object; it is not a column.
     */
    @Transient
    private Task task;

    /** Whether the task runs on this server. */
    public boolean isLocal() throws SQLException {
        DSViewServer thisServer = DSViewServer.getThisServer();
        return thisServer != null && thisServer.getOid() == getServerId();
    }

    /** The name of the server that runs the task; null if there is no such server. */
    public String getRunsOnServer() throws SQLException {
        DSViewServer server = DSViewServer.findByOid(getServerId());
        return server == null ? null : server.getName();
    }

    public Task getTask() {
        // Deserialized only once per row object; later calls return the same instance even if
        // taskData changes outside setTask.
        if (task == null)
            task = (Task) fromBytes(taskData);
        if (task != null)
            synchronized (liveTasks) {
                liveTasks.put(Long.valueOf(oid), task);
            }
        return task;
    }

    public void setTask(Task task) {
        // Both the cache and the column are updated, but the new task is not registered for
        // stopTask until getTask is called.
        this.task = task;
        taskData = toBytes(task);
    }

    public ScheduleInterface getSchedule() {
        // A fresh object is deserialized on each call, so changes to it are kept only by passing
        // it back to setSchedule; results behave the same way.
        return (ScheduleInterface) fromBytes(scheduleData);
    }

    /** Sets the schedule and the next execution time it gives from now. */
    public void setSchedule(ScheduleInterface schedule) {
        scheduleData = toBytes(schedule);
        // A null schedule clears both the schedule data and the next execution time.
        setNextExecutionTime(schedule == null ? null : schedule.getNextExecutionTime(new Date()));
    }

    public TaskResults getResults() {
        return (TaskResults) fromBytes(resultsData);
    }

    public void setResults(TaskResults results) {
        resultsData = toBytes(results);
    }

    /** The status the last run left in the results; "" before the first run. */
    public String getResultMessage() {
        TaskResults results = getResults();
        return results == null || results.getStatus() == null ? "" : results.getStatus();
    }

    public String getDisplayName() {
        return getName();
    }

    /** Makes the task due now: the scheduler of its server starts it at its next poll. */
    public void runTask(String userName) {
        setNextExecutionTime(new Date());
    }

    /** Stops the task object that runs this task, if one was handed out. */
    public void stopTask() {
        Task running;
        synchronized (liveTasks) {
            // The entry is removed, so a second stopTask does nothing until getTask registers the
            // task again.
            running = liveTasks.remove(Long.valueOf(oid));
        }
        if (running != null)
            running.stop();
    }

    private static byte[] toBytes(Serializable value) {
        // Null becomes a null column, which fromBytes reads back as null, as it does an empty
        // array.
        if (value == null)
            return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e.toString(), e);
        }
    }

    private static Object fromBytes(byte[] data) {
        if (data == null || data.length == 0)
            return null;
        try {
            return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (IOException e) {
            throw new IllegalStateException(e.toString(), e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /** The label of the task's state (the resource key prefix is a plain name of our own: the original is hidden). */
    public String getStateName() {
        // State 2, for example, is looked up under the key "task.state.2".
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), "task.state." + getState());
    }
}
