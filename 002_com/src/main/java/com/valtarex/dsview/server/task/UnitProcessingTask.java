/*
 * A scheduled task that processes a list of units across servers and gathers their outcomes. run
 * groups the unit OIDs by the GUID of the managing server and starts one delegate context per
 * server. Each context gets the task's own properties plus the unit list and the worker limit, and
 * the task is registered as its result listener. resultReportedEvent folds the per-unit keys that
 * delegates report into the shared TaskResults. run polls until every context has ended or stop is
 * called, then detaches the listener and saves the results with an end time.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.delegate.InterfaceDelegateContext;
import com.valtarex.dsview.server.service.delegate.ResultEvent;
import com.valtarex.dsview.server.service.delegate.TaskDelegateService;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskException;
import com.valtarex.dsview.server.service.sched.TaskObjectStatus;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A scheduled task that does one thing to each of a list of units: the units
 * are grouped by the server that manages them, and each server runs the
 * task's delegate (getDelegateName) on its units with the task's own
 * properties (getNonUnitProperties). The units' statuses become the task's
 * results.
 */
public abstract class UnitProcessingTask extends AbsTask
{
    static final long serialVersionUID = -6064707307862380458L;

    /** the delegate's property that lists the units' OIDs */
    static final String UNITS_PROPERTY = "UnitProcessingTask.units";

    /** the delegate's property that holds the number of workers */
    static final String MAX_WORKERS_PROPERTY = "UnitProcessingTask.maxWorkers";

    /**
     * Per-unit result keys are unitKey(oid) plus a suffix, e.g.
     * "UnitProcessingTask.unit.42.status"; DATA_SUFFIX ends in a dot, so data key "x" becomes
     * "UnitProcessingTask.unit.42.data.x".
     */
    static final String NAME_SUFFIX = "name";
    static final String STATUS_SUFFIX = "status";
    static final String START_SUFFIX = "start";
    static final String END_SUFFIX = "end";
    static final String SUCCESS_SUFFIX = "success";
    static final String DATA_SUFFIX = "data.";

    private static final String UNIT_PREFIX = "UnitProcessingTask.unit.";

    /**
     * Elements must be Numbers: unitsByServer casts each one to Number.
     */
    private List unitIdList = new ArrayList();

    private long unitGroup;

    /**
     * Sent to every delegate, and each delegate raises values below 1 to 1, so 0 still runs one
     * worker.
     */
    private int maxWorkerLimit = 1;

    /** The appliance family the units were chosen by, or null */
    private Integer familyType;

    /** The appliance type the units were chosen by, or null */
    private Integer applianceType;

    /**
     * Written by stop on another thread and read by run's polling loop, hence volatile.
     */
    private transient volatile boolean stopped;

    /**
     * Created anew by each run; until then resultReportedEvent ignores events because this is
     * null.
     */
    private transient TaskResults results;

    /**
     * OIDs whose success flag has already been counted, so a unit adds to the totals at most once
     * per run.
     */
    private transient Set<Long> finishedUnits;

    /** The prefix of the delegate's result keys about a unit. */
    static String unitKey(long unitOid)
    {
        return UNIT_PREFIX + unitOid + ".";
    }

    public List getUnitIdList()
    {
        return unitIdList;
    }

    public void setUnitIdList(List unitIdList)
    {
        // Keeps its own copy, so later changes to the caller's list do not reach the task; null
        // becomes an empty list.
        this.unitIdList = (unitIdList == null) ? new ArrayList() : new ArrayList(unitIdList);
    }

    public long getUnitGroup()
    {
        return unitGroup;
    }

    public void setUnitGroup(long unitGroup)
    {
        this.unitGroup = unitGroup;
    }

    public Integer getFamilyType()
    {
        return familyType;
    }

    public void setFamilyType(Integer familyType)
    {
        this.familyType = familyType;
    }

    public Integer getApplianceType()
    {
        return applianceType;
    }

    public void setApplianceType(Integer applianceType)
    {
        this.applianceType = applianceType;
    }

    public int getMaxWorkerLimit()
    {
        return maxWorkerLimit;
    }

    public void setMaxWorkerLimit(int maxWorkerLimit)
    {
        this.maxWorkerLimit = maxWorkerLimit;
    }

    /**
     * The task's own properties, handed to its delegate.
     */
    protected abstract Properties getNonUnitProperties();

    /**
     * The class name of the task's UnitProcessingTaskDelegate.
     */
    protected abstract String getDelegateName();

    /**
     * The resource key the task shows for the given one.
     */
    public String resourceOverride(String property)
    {
        return property;
    }

    @Override
    public void stop()
    {
        // Only ends the wait in run, which then detaches from the delegates' contexts and saves
        // the results.
        stopped = true;
    }

    @Override
    public void run() throws TaskException
    {
        ScheduledTask task;
        try
        {
            task = ScheduledTask.find(getOid());
            results = new TaskResults();
            finishedUnits = new HashSet<Long>();
            results.setStartTime(new Date().getTime());
            results.setTotal(unitIdList.size());
            task.setResults(results);
            task.save();
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
            // A failure here aborts the run before any delegate is started.
            throw new TaskException(AuditEvent.EVENT_TASK_ERROR);
        }

        User user = User.getThreadUser();
        // -1 is passed as the user OID when the thread has no user.
        long userOid = (user == null) ? -1L : user.getOid();
        List<InterfaceDelegateContext> contexts = new ArrayList<InterfaceDelegateContext>();
        for (Map.Entry<String, StringBuilder> entry : unitsByServer().entrySet())
        {
            // Each server gets a fresh Properties; the two reserved keys are set after the task's
            // own properties, so they win over any own property with the same name.
            Properties config = new Properties();
            Properties own = getNonUnitProperties();
            if (own != null)
            {
                config.putAll(own);
            }
            config.setProperty(MAX_WORKERS_PROPERTY, String.valueOf(maxWorkerLimit));
            config.setProperty(UNITS_PROPERTY, entry.getValue().toString());
            // Passing this as the listener is what routes the delegate's reports into
            // resultReportedEvent.
            contexts.add(TaskDelegateService.getInstance().startDelegate(entry.getKey(), getDelegateName(),
                    getOid(), userOid, config, this));
        }

        // Checks once a second; an interrupt ends the wait just as stop does.
        while (!stopped && !allEnded(contexts))
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        // The listener is removed before the context is discarded, so later reports do not change
        // results that are about to be saved.
        for (InterfaceDelegateContext ctx : contexts)
        {
            ctx.removeResultListener(this);
            TaskDelegateService.getInstance().removeContext(ctx);
        }

        results.setEndTime(new Date().getTime());
        try
        {
            // The task is read again and saved only if it still exists; a failure is logged but
            // not thrown.
            task = ScheduledTask.find(getOid());
            if (task != null)
            {
                task.setResults(results);
                task.save();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
        }
    }

    /** The units' OIDs (comma separated) by the GUID of the server that manages them. */
    private Map<String, StringBuilder> unitsByServer()
    {
        // Insertion order follows first appearance: units 5 (server A), 7 (server B), 9 (server A)
        // give {A: "5,9", B: "7"}.
        Map<String, StringBuilder> units = new LinkedHashMap<String, StringBuilder>();
        for (Iterator i = unitIdList.iterator(); i.hasNext();)
        {
            long oid = ((Number) i.next()).longValue();
            // This server is the default when the unit is missing, has no server, or its lookup
            // fails.
            String guid = DSViewServer.getThisServer().getGuid();
            try
            {
                Unit unit = Unit.find(oid);
                if (unit != null && unit.getDSViewServer() != null)
                {
                    guid = unit.getDSViewServer().getGuid();
                }
            }
            catch (SQLException e)
            {
                Trace.logError(getClass().getName(), e.getMessage(), e);
            }
            StringBuilder list = units.get(guid);
            if (list == null)
            {
                units.put(guid, new StringBuilder().append(oid));
            }
            else
            {
                list.append(',').append(oid);
            }
        }
        return units;
    }

    private static boolean allEnded(List<InterfaceDelegateContext> contexts)
    {
        for (InterfaceDelegateContext ctx : contexts)
        {
            // A context with status 0 or 1 keeps the wait going; every other status counts as
            // ended.
            if (ctx.getStatus() == 0 || ctx.getStatus() == 1)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the units' statuses that a delegate reported into the results.
     */
    @Override
    public synchronized void resultReportedEvent(ResultEvent ev)
    {
        // Synchronized because several contexts can report at once. getResults returns the
        // context's accumulated properties, so every event rebuilds the status of every unit seen
        // so far.
        Properties reported = ev.getContext().getResults();
        if (reported == null || results == null)
        {
            return;
        }
        Set<Long> oids = new HashSet<Long>();
        for (Iterator i = reported.keySet().iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            if (key.startsWith(UNIT_PREFIX))
            {
                // The OID runs from the end of the prefix to the next dot:
                // "UnitProcessingTask.unit.42.status" yields "42".
                int dot = key.indexOf('.', UNIT_PREFIX.length());
                oids.add(Long.valueOf(key.substring(UNIT_PREFIX.length(), dot)));
            }
        }
        for (Long oid : oids)
        {
            String prefix = unitKey(oid.longValue());
            Properties data = new Properties();
            for (Iterator i = reported.keySet().iterator(); i.hasNext();)
            {
                String key = (String) i.next();
                if (key.startsWith(prefix + DATA_SUFFIX))
                {
                    data.setProperty(key.substring((prefix + DATA_SUFFIX).length()), reported.getProperty(key));
                }
            }
            // Missing keys fall back to the OID as name, 0 for start and end, and an empty status;
            // data is null when no data keys were reported.
            String name = reported.getProperty(prefix + NAME_SUFFIX, String.valueOf(oid));
            results.setObjectResult(new TaskObjectStatus(name, oid.longValue(), Unit.class,
                    Long.parseLong(reported.getProperty(prefix + START_SUFFIX, "0")),
                    Long.parseLong(reported.getProperty(prefix + END_SUFFIX, "0")),
                    reported.getProperty(prefix + STATUS_SUFFIX, ""), data.isEmpty() ? null : data));
            String success = reported.getProperty(prefix + SUCCESS_SUFFIX);
            // Set.add returns false for an OID already counted, so resent success keys do not add
            // to the totals again.
            if (success != null && finishedUnits.add(oid))
            {
                results.addResult(Boolean.parseBoolean(success));
            }
        }
    }
}
