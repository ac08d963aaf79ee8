/*
 * Runs a UnitProcessingTask's work on the server that manages the units. runDelegate reads the
 * config, taking the unit OIDs and worker limit itself and passing every other key to
 * processProperty. It then runs processUnit for each unit on a fixed thread pool and waits for all
 * of them. Every unit's outcome and any status updates go back as unitKey-prefixed properties
 * through report, keyed by this server, the delegate class and the task OID. The return value is
 * the delegate's final status.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.delegate.InterfaceTaskDelegate;
import com.valtarex.dsview.server.service.delegate.TaskDelegateService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The part of a UnitProcessingTask that runs on the server managing the
 * units: it is given the task's properties, then processes each unit on one
 * of at most the task's number of workers, and reports each unit's status
 * (under the keys UnitProcessingTask reads) to the task.
 */
public abstract class UnitProcessingTaskDelegate implements InterfaceTaskDelegate
{
    /** the delegate ended with every unit processed */
    public static final int STATUS_SUCCEEDED = 2;

    /** the delegate ended with units that failed */
    public static final int STATUS_FAILED = 3;

    /** the delegate was stopped before all units were processed */
    public static final int STATUS_STOPPED = 4;

    /**
     * Set at the start of runDelegate and used to build the report's context id, so report must
     * not run before it.
     */
    private long taskOid;

    /**
     * Processes one unit for the user; true when it succeeded.
     */
    protected abstract boolean processUnit(Unit unit, User user);

    /**
     * Takes one of the task's own (non-unit) properties.
     */
    protected void processProperty(String key, String value)
    {
    }

    @Override
    public int runDelegate(long taskOid, long userOid, Properties config)
    {
        this.taskOid = taskOid;
        List<Long> unitOids = new ArrayList<Long>();
        int maxWorkers = 1;
        for (Enumeration names = config.propertyNames(); names.hasMoreElements();)
        {
            String key = (String) names.nextElement();
            String value = config.getProperty(key);
            if (UnitProcessingTask.UNITS_PROPERTY.equals(key))
            {
                // Empty pieces are skipped: "5,,9" gives 5 and 9, and an empty list gives no
                // units.
                for (String oid : value.split(","))
                {
                    if (oid.length() > 0)
                    {
                        unitOids.add(Long.valueOf(oid));
                    }
                }
            }
            else if (UnitProcessingTask.MAX_WORKERS_PROPERTY.equals(key))
            {
                // Values below 1 become 1, e.g. "0" gives one worker.
                maxWorkers = Math.max(1, Integer.parseInt(value));
            }
            else
            {
                // Every other key, including the subclass's own, reaches processProperty in the
                // Properties enumeration order, and always before any unit is processed.
                processProperty(key, value);
            }
        }

        // Null when the lookup fails, in which case processUnit receives a null user.
        final User user = loadUser(userOid);
        // A one-element array so the anonymous workers can set the shared failure flag; any
        // failing unit sets it.
        final boolean[] failed = { false };
        // The pool is never larger than the unit count: 4 workers and 2 units give 2 threads, and
        // 0 units still give 1.
        ExecutorService workers = Executors.newFixedThreadPool(Math.min(maxWorkers, Math.max(1, unitOids.size())));
        for (final Long unitOid : unitOids)
        {
            workers.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!processOneUnit(unitOid.longValue(), user))
                    {
                        failed[0] = true;
                    }
                }
            });
        }
        workers.shutdown();
        try
        {
            // shutdown accepts no new work, and this loop blocks, checking each second, until
            // every queued unit has been processed.
            while (!workers.awaitTermination(1, TimeUnit.SECONDS))
            {
                // wait for the workers
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt while waiting interrupts the running workers and reports the delegate
            // as stopped.
            workers.shutdownNow();
            return STATUS_STOPPED;
        }
        return failed[0] ? STATUS_FAILED : STATUS_SUCCEEDED;
    }

    private boolean processOneUnit(long unitOid, User user)
    {
        // Start, name, end and success go out together in one report after processing;
        // updateUnitStatus calls send separate reports for the same unit.
        Properties properties = new Properties();
        String prefix = UnitProcessingTask.unitKey(unitOid);
        properties.setProperty(prefix + UnitProcessingTask.START_SUFFIX, String.valueOf(System.currentTimeMillis()));
        boolean success = false;
        try
        {
            Unit unit = Unit.find(unitOid);
            // An unknown OID reports no name, so the task shows the OID, and counts as failed.
            if (unit != null)
            {
                properties.setProperty(prefix + UnitProcessingTask.NAME_SUFFIX, unit.getName());
                success = processUnit(unit, user);
            }
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
        }
        catch (RuntimeException e)
        {
            // Other Throwables are not caught here; success stays false for the exceptions that
            // are caught.
            Trace.logError(getClass().getName(), e.getMessage(), e);
        }
        properties.setProperty(prefix + UnitProcessingTask.END_SUFFIX, String.valueOf(System.currentTimeMillis()));
        properties.setProperty(prefix + UnitProcessingTask.SUCCESS_SUFFIX, String.valueOf(success));
        report(properties);
        return success;
    }

    /**
     * Reports the status of a unit to the task.
     */
    public void updateUnitStatus(long unitOid, String status)
    {
        updateUnitStatus(unitOid, status, null);
    }

    /**
     * Reports the status of a unit, with more data about it, to the task.
     */
    protected void updateUnitStatus(long unitOid, String status, Properties data)
    {
        String prefix = UnitProcessingTask.unitKey(unitOid);
        Properties properties = new Properties();
        // A null status is sent as an empty string.
        properties.setProperty(prefix + UnitProcessingTask.STATUS_SUFFIX, status == null ? "" : status);
        if (data != null)
        {
            for (Enumeration names = data.propertyNames(); names.hasMoreElements();)
            {
                String key = (String) names.nextElement();
                // Each data key goes under the unit's data prefix: key "file" for unit 42 becomes
                // "UnitProcessingTask.unit.42.data.file".
                properties.setProperty(prefix + UnitProcessingTask.DATA_SUFFIX + key, data.getProperty(key));
            }
        }
        report(properties);
    }

    /**
     * Whether the user holds the given right on the unit.
     */
    protected boolean checkRights(Unit unit, User user, int right)
    {
        if (user == null)
        {
            // Without a user no right is held.
            return false;
        }
        try
        {
            return user.getTargetRights(unit).hasRight(right);
        }
        catch (Exception e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
            // Any exception from the rights lookup counts as not holding the right.
            return false;
        }
    }

    /**
     * The name the delegate runs under: its class name.
     */
    String getDelegateName()
    {
        return getClass().getName();
    }

    /**
     * The id of the delegate's context: this server, the delegate and its task.
     */
    static String getUserTaskName(UnitProcessingTaskDelegate delegate)
    {
        return TaskDelegateService.buildObjectId(DSViewServer.getThisServer().getGuid(),
                delegate.getDelegateName(), delegate.taskOid);
    }

    private void report(Properties properties)
    {
        TaskDelegateService.getInstance().updateResults(getUserTaskName(this),
                DSViewServer.getThisServer().getGuid(), getDelegateName(), properties);
    }

    private static User loadUser(long userOid)
    {
        try
        {
            return User.find(userOid);
        }
        catch (SQLException e)
        {
            // A failed lookup yields a null user.
            return null;
        }
    }
}
