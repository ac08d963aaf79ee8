/*
 * Collects the outcome of one run of a scheduled task. The status, times and total are set by the
 * caller, addResult counts successes and failures, and setObjectResult keeps the latest status of
 * each object. The counters and the per-object map are changed only in synchronized methods, so
 * several workers can report into one instance.
 */
package com.valtarex.dsview.server.service.sched;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of one run of a scheduled task: its status, start and end time,
 * how many of its objects succeeded or failed, and the status of each object.
 */
public class TaskResults implements Serializable
{
    static final long serialVersionUID = -2310544818311577431L;

    private String m_szStatus = "";

    private long m_lStartTime;

    private long m_lEndTime;

    private long m_lSuccessful;

    private long m_lFailed;

    /**
     * Set by the caller and independent of the counters, so successful plus failed need not reach
     * it.
     */
    private long m_lTotal;

    /** the status of each object, by its OID (or name when it has none) */
    private final Map<Object, TaskObjectStatus> m_objectResults = new LinkedHashMap<Object, TaskObjectStatus>();

    public String getStatus()
    {
        return m_szStatus;
    }

    public void setStatus(String status)
    {
        m_szStatus = status;
    }

    public long getStartTime()
    {
        return m_lStartTime;
    }

    public void setStartTime(long startTime)
    {
        m_lStartTime = startTime;
    }

    public long getEndTime()
    {
        return m_lEndTime;
    }

    public void setEndTime(long endTime)
    {
        m_lEndTime = endTime;
    }

    public long getSuccessful()
    {
        return m_lSuccessful;
    }

    public long getFailed()
    {
        return m_lFailed;
    }

    public long getTotal()
    {
        return m_lTotal;
    }

    /**
     * Sets the number of objects the task works on.
     */
    public void setTotal(long total)
    {
        m_lTotal = total;
    }

    /**
     * Records the outcome of one object.
     */
    public synchronized void addResult(boolean success)
    {
        if (success)
        {
            m_lSuccessful++;
        }
        else
        {
            m_lFailed++;
        }
    }

    /**
     * Sets the status of an object, replacing the one it had.
     */
    public synchronized void setObjectResult(TaskObjectStatus status)
    {
        // Objects without an OID are keyed by name. Two statuses with OID 7 leave only the second,
        // and two statuses without an OID named a do the same. A replaced entry keeps its place in
        // the LinkedHashMap, so results stay in the order objects were first reported.
        Object key = (status.getOid() == TaskObjectStatus.OID_NULL) ? status.getName() : Long.valueOf(status.getOid());
        m_objectResults.put(key, status);
    }

    public synchronized Collection<TaskObjectStatus> getObjectResults()
    {
        // Returns a read-only copy, so later reports don't change a collection a caller is
        // iterating.
        return Collections.unmodifiableCollection(new java.util.ArrayList<TaskObjectStatus>(m_objectResults.values()));
    }
}
