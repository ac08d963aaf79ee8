/*
 * Runs one ScheduledTask on its own daemon thread and then does the scheduler's bookkeeping for
 * it. The constructor registers the task in the scheduler's running map and starts the thread. run
 * sets the creator as the thread user, runs the task and writes audit events for any exception. It
 * then clears the user and, only if the database state-change value is unchanged since
 * construction, does the rest under the scheduler lock. That covers recording the last execution,
 * optional replication messages, result-based audit events and removing the task's oid from the
 * running and scheduled maps.
 */
package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.LocalScheduledTaskInfo;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.SymmetricHndlr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Each instance handles exactly one execution of one task; it is not reused.
 */
class TaskRunner extends Thread
{

    /**
     * The oid of this task is the Long key used in both scheduler maps.
     */
    private ScheduledTask task;

    /**
     * Passed as the source of every audit event this runner logs.
     */
    private String sourceName;

    /**
     * Snapshot taken under the scheduler lock at construction; run compares it with the current
     * value to decide whether the post-run bookkeeping happens at all.
     */
    private long lastStateChange;

    /**
     * Its monitor guards the running and scheduled maps, both here and in run's cleanup.
     */
    final TaskScheduler scheduler;

    /**
     * Built once at class load by decodeString; entries are only read by fixed index, for the
     * thread name, trace categories, messages and task names compared in run.
     */
    private static final String encodedStrings[] = { decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")) };

    public TaskRunner(TaskScheduler scheduler, String sourceName, ScheduledTask task)
    {
        this.scheduler = scheduler;
        this.sourceName = sourceName;
        this.task = task;
        // Must be set before start(); a daemon thread does not keep the JVM alive.
        setDaemon(true);
        setName(encodedStrings[44] + task.getName() + "" + task.getClass().getName() + "");
        // Registering before start() means the task is already listed as running when run begins.
        synchronized(scheduler)
        {
            lastStateChange = DSViewDatabase.getLastStateChange();
            TaskScheduler.getRunningTasks(scheduler).put(new Long(task.getOid()), this.task);
        }
        start();
    }

    public void run()
    {
        try
        {
            // Read once before the task runs, so changes to controlFlag during the run have no
            // effect here.
            boolean flag = Handler.controlFlag;
            // Set true by either catch below when the task threw; a true value suppresses the
            // finished event.
            boolean flag1 = false;
            Domain domain = null;
            // A failed lookup leaves domain null, and the audit calls below then receive null.
            try
            {
                domain = task.getDomain();
            }
            catch(SQLException e) { }
            try
            {
                User theUser;
                try
                {
                    theUser = task.getCreator();
                    if(theUser != null)
                        User.setThreadUser(theUser);
                }
                catch(SQLException e)
                {
                    // Rethrown SQLException is not a TaskException, so it lands in the Throwable
                    // catch and is logged as a task error.
                    throw e;
                }
                ((AbsTask)task.getTask()).setOid(task.getOid());
                task.getTask().run();
            }
            catch(TaskException e)
            {
                Trace.logError(encodedStrings[34], encodedStrings[18] + task.getName(), e);
                e.printStackTrace();

                // set failure flag so the "finished successfully" audit log is
                // skipped when the task ended with a task exception
                flag1 = true;
                ArrayList params = new ArrayList();
                try
                {
                    params.add(task.getName());
                    if(e.getAuditEventParams() != null)
                        params.addAll(Arrays.asList(e.getAuditEventParams()));

                    // do not throw audit log event if iteration(s) failed
                    if(task.getResults().getFailed() == 0)
                    {
                        AuditLogService.log(domain, e.getAuditEvent(), sourceName, new String[] { task.getName() });
                    }
                }
                catch(RuntimeException e1)
                {
                    // A RuntimeException here leaves run through the outer catch, but the finally
                    // block still runs first.
                    throw e1;
                }
            }
            catch(Throwable e)
            {
                // Also reached when getCreator throws SQLException, in which case the task never
                // ran.
                flag1 = true;
                Trace.logError(encodedStrings[39], encodedStrings[41] + task.getName(), e);
                AuditLogService.log(domain, AuditEvent.EVENT_TASK_ERROR, sourceName, new String[] { task.getName() });
            }
            finally
            {
                // Clears the user set from the creator before any bookkeeping runs on this thread.
                User.setThreadUser(null);
                // If the value changed while the task ran, the whole block is skipped, including
                // the removal from both maps.
                if(lastStateChange == DSViewDatabase.getLastStateChange())
                {
                    synchronized(scheduler)
                    {
                        try
                        {
                            // Reloads the task so results and local info come from the database,
                            // not the in-memory object.
                            ScheduledTask task1 = ScheduledTask.find(task.getOid());
                            if(task1 != null)
                            {
                                LocalScheduledTaskInfo info = task1.getLocalScheduledTaskInfo();
                                if(info == null)
                                {
                                    // When none is stored, a new info object is obtained from the
                                    // injector and bound to this task.
                                    info = GlobalInjectService.getService(LocalScheduledTaskInfo.class);
                                    info.setTask(task);
                                }
                                info.setLastExecution(new Date());
                                info.save();
                                if(encodedStrings[6].equals(task.getName()))
                                {
                                    DSViewServer thisServer = DSViewServer.getThisServer();
                                    // Only a server with role 2 sends to the server found with
                                    // role 1; any failure is only logged.
                                    if(thisServer != null && thisServer.getRole() == 2)
                                    {
                                        try
                                        {
                                            SymmetricHndlr.sendReplicationInfoResponseToHub(DSViewServer.find(encodedStrings[42], new Integer(1)).getGuid());
                                        }
                                        catch(Exception ex)
                                        {
                                            Trace.logError(encodedStrings[10], encodedStrings[19] + ex.getMessage());
                                        }
                                    }
                                }
                                if(encodedStrings[21].equals(task.getName()))
                                {
                                    DSViewServer thisServer = DSViewServer.getThisServer();
                                    // Only a server with role 1 sends, and only when a server with
                                    // role 3 exists.
                                    if(thisServer != null && thisServer.getRole() == 1)
                                    {
                                        try
                                        {
                                            DSViewServer rpmServer = DSViewServer.find(encodedStrings[14], new Integer(3));
                                            if(rpmServer != null)
                                                SymmetricHndlr.sendReplicationInfoResponseToRPM(rpmServer.getGuid());
                                        }
                                        catch(Exception e)
                                        {
                                            Trace.logError(encodedStrings[9], encodedStrings[38] + e.getMessage());
                                        }
                                    }
                                }
                            }
                            // If the task no longer exists, results is null and no result-based
                            // audit event is written.
                            TaskResults results = task1 != null ? task1.getResults() : null;
                            // The label lets the break below leave the block without logging the
                            // finished event.
                            resultCheck:
                            if(results != null)
                            {
                                long failed = results.getFailed();
                                if(failed > 0)
                                {
                                    AuditLogService.log(domain, AuditEvent.EVENT_TASK_ERROR, sourceName, new String[] { task.getName() });
                                    if(!flag) // do not log finished successfully events if tasks failed
                                        break resultCheck;
                                }
                                // Example: failed = 0 and no exception gives one finished event,
                                // while failed = 2 gives one error event and no finished event.
                                if(!flag1 && failed == 0) // task did not have an exception thrown
                                {
                                    // task.getDomain() is called again here, so an SQLException
                                    // from it goes to the catch below.
                                    AuditLogService.log(task.getDomain(), AuditEvent.EVENT_TASK_FINISHED, sourceName, new String[] { task.getName(), task.getClass().getName() });
                                }
                            }
                        }
                        catch(SQLException e)
                        {
                            Trace.logError(encodedStrings[32], encodedStrings[12], e);
                            // If the task already failed, its error event was logged, so this logs
                            // only the trace, not a second event.
                            if(!flag1)
                            {
                                AuditLogService.log(domain, AuditEvent.EVENT_TASK_ERROR, sourceName, new String[] { task.getName(), task.getClass().getName(), e.getClass().getName(), e.getLocalizedMessage() });
                            }
                        }
                        finally
                        {
                            // The removal runs in finally so both maps lose the oid even when the
                            // database work above threw.
                            Long nxt = new Long(task.getOid());
                            TaskScheduler.getRunningTasks(scheduler).remove(nxt);
                            TaskScheduler.getScheduledEntries(scheduler).remove(nxt);
                        }
                    }
                }
            }
        }
        catch(Throwable t)
        {
            // rethrowUnchecked never returns; the throw keyword only lets the compiler see the
            // catch as ending here.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * XORs the first char with 0x6b only when the array holds fewer than two chars; longer input
     * is returned unchanged.
     */
    private static char[] toXorChars(String data)
    {
        char chars[] = data.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x6b;
        return chars;
    }

    private static String decodeString(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
            chars[i] ^= new int[] { 76, 45, 12, 45, 107 }[i % 5];

        // Interning makes equal decoded strings share one instance.
        return (new String(chars)).intern();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is erased, so there is no runtime check and the original throwable
        // propagates, even a checked one.
        throw (T) thrown;
    }
}
