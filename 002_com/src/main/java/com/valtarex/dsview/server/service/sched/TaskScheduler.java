/*
 * Polls the scheduled tasks every 30 seconds on a daemon thread and hands each due task of this
 * server to a new TaskRunner. The static instance decides whether the thread lives: run loops only
 * while the instance is this scheduler, Shutdown clears it and wakes the thread through the lock,
 * and Startup makes a scheduler when there is none. runningTasks and scheduledEntries are shared
 * with the runners through the package accessors. A task whose OID is in runningTasks is skipped.
 */
package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.lib.debug.Trace;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Starts the scheduled tasks of this server when they are due, each on its
 * own TaskRunner, and never one that is still running.
 */
public class TaskScheduler implements Runnable
{
    /** how often the tasks are looked at */
    private static final long POLL_INTERVAL = 30000L;

    private static TaskScheduler instance;

    private final Object lock = new Object();

    /** the running tasks, by OID */
    private final Map<Long, ScheduledTask> runningTasks = new HashMap<Long, ScheduledTask>();

    /** the execution time each running task was started for, by OID */
    private final Map<Long, Date> scheduledEntries = new HashMap<Long, Date>();

    /** the name the runners log the tasks' events under */
    private final String sourceName;

    public TaskScheduler(String sourceName)
    {
        this.sourceName = sourceName;
        // Set before the thread starts, because run exits at once when the instance is not this
        // scheduler.
        instance = this;
        Thread thread = new Thread(this, TaskScheduler.class.getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    public static TaskScheduler getInstance()
    {
        return instance;
    }

    static void setInstance(TaskScheduler scheduler)
    {
        instance = scheduler;
    }

    static Object getLock(TaskScheduler scheduler)
    {
        return scheduler.lock;
    }

    static Map<Long, ScheduledTask> getRunningTasks(TaskScheduler scheduler)
    {
        return scheduler.runningTasks;
    }

    static Map<Long, Date> getScheduledEntries(TaskScheduler scheduler)
    {
        return scheduler.scheduledEntries;
    }

    @Override
    public void run()
    {
        // Errors in one poll are logged and the loop goes on, so a failing query doesn't stop
        // scheduling.
        while (instance == this)
        {
            try
            {
                startDueTasks(new Date());
            }
            catch (SQLException e)
            {
                Trace.logError(TaskScheduler.class.getSimpleName(), e.getMessage(), e);
            }
            catch (RuntimeException e)
            {
                Trace.logError(TaskScheduler.class.getSimpleName(), e.getMessage(), e);
            }
            synchronized (lock)
            {
                // Checked again under the lock because Shutdown clears the instance before it
                // takes the lock. Either this check sees the change, or the thread is already
                // waiting when the notify comes, so the thread never sleeps a full interval after
                // shutdown.
                if (instance != this)
                {
                    break;
                }
                try
                {
                    lock.wait(POLL_INTERVAL);
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
        }
    }

    /**
     * Starts each task of this server whose next execution time has come.
     */
    void startDueTasks(Date now) throws SQLException
    {
        DSViewServer thisServer = DSViewServer.getThisServer();
        if (thisServer == null)
        {
            return;
        }
        // The scan runs under the scheduler's monitor, so two overlapping calls can't both pass
        // the runningTasks check for the same task.
        synchronized (this)
        {
            for (Iterator i = ScheduledTask.findAll().iterator(); i.hasNext();)
            {
                ScheduledTask task = (ScheduledTask) i.next();
                Long oid = Long.valueOf(task.getOid());
                if (task.getServerId() != thisServer.getOid() || runningTasks.containsKey(oid))
                {
                    continue;
                }
                Date next = task.getNextExecutionTime();
                // A task is due when its time is now or earlier. With next at 10:00:00 and now at
                // 10:00:30 the task starts, and a null time never starts. Its execution time is
                // stored before the runner is made.
                if (next != null && !next.after(now))
                {
                    scheduledEntries.put(oid, next);
                    new TaskRunner(this, sourceName, task);
                }
            }
        }
    }

    /**
     * Clears the scheduler instance and wakes the thread waiting on its lock.
     */
    public static class Shutdown implements Runnable
    {
       /**
        * @see java.lang.Runnable#run()
        */
       @Override
       public void run()
       {
          if (TaskScheduler.getInstance() != null)
          {
             TaskScheduler s = TaskScheduler.getInstance();
             TaskScheduler.setInstance(null);
             synchronized(TaskScheduler.getLock(s))
             {
                TaskScheduler.getLock(s).notify();
             }
          }
       }
    }

    /**
     * Creates the TaskScheduler if none exists yet
     */
    public static class Startup implements Runnable
    {
       /**
        * @see java.lang.Runnable#run()
        */
       @Override
       public void run()
       {
          if (TaskScheduler.getInstance() == null)
             new TaskScheduler(null);
       }
    }
}
