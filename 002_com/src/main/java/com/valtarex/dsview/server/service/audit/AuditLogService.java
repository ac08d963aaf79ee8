/*
 * Moves audit logging off the caller's thread. The log methods build an AuditLogEntry at once and
 * queue a FindUserThread task, and one daemon worker drains the shared queue. That task attaches
 * the matching User and then calls processEntry. processEntry saves the entry if its event is
 * enabled, counts it by severity and queues an AuditLogEntryNotifier for the same worker. Startup
 * and Shutdown create and stop the single instance, while the queue, counts and observable are
 * static and outlive any one instance.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The audit log: callers hand events to the static log methods; the service
 * thread resolves the acting user, saves the enabled events as audit log
 * entries, counts them by severity and tells the observers of each new entry.
 */
public class AuditLogService extends Thread
{
    /**
     * The running worker, or null before Startup and after Shutdown.
     */
    private static AuditLogService instance;

    /**
     * Unbounded and shared by every instance: log calls never block, and tasks added while no
     * worker runs wait for the next one.
     */
    private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    /**
     * notifyObservers always marks it changed first, so every call reaches the observers.
     */
    private static final AuditLogServiceObservable observable = new AuditLogServiceObservable();

    /**
     * Maps a severity to the number of entries saved with it; a severity never seen has no key and
     * reads as 0.
     */
    private static final Map<Integer, AtomicLong> counts = new ConcurrentHashMap<Integer, AtomicLong>();

    // log outputs the service holds open; closed on shutdown
    private static java.util.logging.Handler primaryResource;

    private static java.util.logging.Handler secondaryResource;

    /**
     * Volatile so that the write in stopThread is seen by the worker's loop.
     */
    private volatile boolean running = true;

    AuditLogService()
    {
        super(AuditLogService.class.getSimpleName());
        // A daemon thread, so pending tasks do not keep the JVM alive at exit.
        setDaemon(true);
    }

    public static AuditLogService getInstance()
    {
        return instance;
    }

    static void setInstance(AuditLogService service)
    {
        instance = service;
    }

    static java.util.logging.Handler getPrimaryResource()
    {
        return primaryResource;
    }

    static java.util.logging.Handler getSecondaryResource()
    {
        return secondaryResource;
    }

    public static Observable getObservable()
    {
        return observable;
    }

    @Override
    public void run()
    {
        // Runs once on the worker, before the first task.
        AuditEvent.loadFromDatabase();
        while (running)
        {
            try
            {
                // The 500 ms timeout makes the loop recheck running at least that often, even when
                // the queue is empty.
                Runnable task = queue.poll(500, TimeUnit.MILLISECONDS);
                if (task != null)
                {
                    task.run();
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt, such as the one stopThread sends, ends the loop at once; tasks
                // still queued stay in the queue.
                break;
            }
            catch (RuntimeException e)
            {
                // A failing task is logged and skipped, so one bad entry does not stop the worker.
                Trace.logError(getName(), e.getMessage(), e);
            }
        }
    }

    void stopThread()
    {
        // The flag alone would be noticed within 500 ms; the interrupt wakes a blocked poll at
        // once.
        running = false;
        interrupt();
    }

    public static void log(AuditEvent event, String userName, String[] params)
    {
        log(null, event, (Unit) null, userName, params);
    }

    public static void log(AuditEvent event, Unit unit, String userName, String[] params)
    {
        log(null, event, unit, userName, params);
    }

    public static void log(Domain domain, AuditEvent event, String userName)
    {
        log(domain, event, (Unit) null, userName, null);
    }

    public static void log(Domain domain, AuditEvent event, String userName, String[] params)
    {
        log(domain, event, (Unit) null, userName, params);
    }

    public static void log(Domain domain, AuditEvent event, Unit unit, String userName, String[] params)
    {
        // The event date is the time of this call, not the time the worker saves the entry.
        AuditLogEntry entry = createEntry(domain, event, unit, userName, new Date());
        entry.setDescription(join(params));
        // Only building the entry happens on the caller's thread; the user lookup and the save
        // happen later on the worker.
        queue.add(new FindUserThread(entry));
    }

    public static void log(Domain domain, AuditEvent event, String unitName, String userName, String[] params)
    {
        AuditLogEntry entry = createEntry(domain, event, null, userName, new Date());
        // For a unit known only by name: its name is recorded but no unit id is set.
        entry.setUnitName(unitName);
        entry.setDescription(join(params));
        queue.add(new FindUserThread(entry));
    }

    public static void logUnit(AuditEvent event, Unit unit, String[] params)
    {
        log(null, event, unit, null, params);
    }

    public static void logTrap(AuditEvent event, String description, String trapText, Unit unit,
            int genericTrap, int specificTrap, Date date, String[] params)
    {
        AuditLogEntry entry = createEntry(null, event, unit, null, date);
        // An explicit description wins; params are joined only when description is null.
        entry.setDescription(description != null ? description : join(params));
        entry.setLongDescription(trapText);
        queue.add(new FindUserThread(entry));
    }

    /**
     * The number of entries of the given severity logged since the server started.
     */
    public static long getCount(int severity)
    {
        // The int severity is autoboxed to the Integer key.
        AtomicLong count = counts.get(severity);
        return count == null ? 0 : count.get();
    }

    static void processEntry(AuditLogEntry entry)
    {
        // Disabled events are dropped silently: they are not saved, counted or announced.
        if (!AuditEventHelper.isAuditEventEnabled(entry.getCategory(), entry.getEventId()))
        {
            return;
        }
        try
        {
            entry.save();
        }
        catch (SQLException e)
        {
            Trace.logError(AuditLogService.class.getSimpleName(), e.getMessage(), e);
            // An entry that fails to save is neither counted nor announced.
            return;
        }
        AtomicLong count = counts.get(entry.getSeverity());
        if (count == null)
        {
            // putIfAbsent keeps one counter per severity even if two threads get here at once;
            // reading the map again picks up whichever counter won.
            counts.putIfAbsent(entry.getSeverity(), new AtomicLong());
            count = counts.get(entry.getSeverity());
        }
        count.incrementAndGet();
        // The notice is queued behind other pending tasks, so observers hear of the entry after
        // its save, on the worker thread.
        queue.add(new AuditLogEntryNotifier(entry));
    }

    private static AuditLogEntry createEntry(Domain domain, AuditEvent event, Unit unit, String userName, Date date)
    {
        AuditLogEntry entry = new AuditLogEntry();
        // With no domain, no domain id is set.
        if (domain != null)
        {
            entry.setDomainId(domain.getOid());
        }
        entry.setCategory(event.getCategory());
        entry.setEventId(event.getEventId());
        entry.setSeverity(event.getSeverity());
        entry.setEventDate(date);
        entry.setUserName(userName);
        if (unit != null)
        {
            entry.setUnitId(unit.getOid());
            entry.setUnitName(unit.getName());
        }
        return entry;
    }

    /**
     * Null params give a null description and an empty array an empty string; {"a", "b"} gives "a,
     * b".
     */
    private static String join(String[] params)
    {
        if (params == null)
        {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String param : params)
        {
            if (text.length() > 0)
            {
                text.append(", ");
            }
            text.append(param);
        }
        return text.toString();
    }

    public static class AuditLogServiceObservable extends Observable
    {
        @Override
        public void notifyObservers(Object o)
        {
            // Observable delivers only after setChanged, so without this call no observer would be
            // told anything.
            setChanged();
            super.notifyObservers(o);
        }
    }

    /**
     * Runs on the worker: finds the User the entry names, attaches it, then passes the entry to
     * processEntry.
     */
    public static class FindUserThread implements Runnable
    {

        FindUserThread(AuditLogEntry entry)
        {
            this.entry = entry;
        }

        @Override
        public void run()
        {
            String userName = entry.getUserName();
            if(Trace.isTraceEnabled())
                Trace.logInfo(strings[3], strings[4].concat(String.valueOf(String.valueOf(userName))));
            try
            {
                // The user is looked up in the entry's domain, or in the top-level domain when the
                // entry has none.
                Domain domain = entry.getDomain();
                if(domain == null)
                    domain = Domain.findTopLevelDomain();
                User user = null;
                // Entries without a user name, such as those from logUnit and logTrap, skip the
                // lookup.
                if(userName != null)
                    user = User.find(strings[8], new Object[] {
                        domain, userName
                    });
                if(user != null)
                {
                    if(Trace.isTraceEnabled())
                        Trace.logInfo(strings[6], strings[0].concat(String.valueOf(String.valueOf(userName))));
                    // Only a found user is attached; otherwise the entry keeps just the name.
                    entry.setUser(user);
                }
                // This branch only writes a trace line; the entry is not changed.
                if(user == null || Handler.cp)
                {
                    if(Trace.isTraceEnabled())
                        Trace.logInfo(strings[7], strings[1].concat(String.valueOf(String.valueOf(userName))));
                }
            }
            catch(SQLException se)
            {
                // A failed lookup is traced, but the entry is still processed, without a user.
                if(Trace.isTraceEnabled())
                    Trace.logError(strings[2], strings[5].concat(String.valueOf(String.valueOf(userName))));
            }
            // Reached on every path, so each queued entry is offered to processEntry exactly once.
            AuditLogService.processEntry(entry);
        }

        @Override
        public String toString()
        {
            return strings[9];
        }

        private static char[] prepareChars(String in) {
            char[] charArray = in.toCharArray();
            if(charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ 110);
            }
            return charArray;
        }

        private static String decode(char[] sourceChars) {
            int index = 0;
            // load the end index
            int endIndex = sourceChars.length;
            // XOR each character with a key that repeats every five positions
            for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
                sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) 0x14 : loadCounter % 5 == 1 ? (char) 0x48 : loadCounter % 5 == 2 ? (char) 0x64 : loadCounter % 5 == 3 ? (char) 0x32 : (char) 110);
            }
            return new String(sourceChars).intern();
        }

        AuditLogEntry entry;

        private static final String strings[] = {
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))
        };

    }

    /**
     * Unregisters the running worker, closes whichever log handlers are set, and then stops the
     * thread; with no instance it does nothing.
     */
    public static class Shutdown implements Runnable
    {

        @Override
        public void run()
        {
            if(AuditLogService.getInstance() != null)
            {
                Trace.logInfo(strings[1], strings[0]);
                AuditLogService service = AuditLogService.getInstance();
                // Cleared first, so getInstance returns null from here on and a later Startup
                // creates a fresh worker.
                AuditLogService.setInstance(null);
                if(AuditLogService.getPrimaryResource() != null)
                    AuditLogService.getPrimaryResource().close();
                if(AuditLogService.getSecondaryResource() != null)
                    AuditLogService.getSecondaryResource().close();
                // Stopped last, after the handlers are closed.
                service.stopThread();
            }
        }

        private static char[] prepareChars(String in) {
            char[] charArray = in.toCharArray();
            if(charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ 4);
            }
            return charArray;
        }

        private static String decode(char[] sourceChars) {
            int index = 0;
            // load the end index
            int endIndex = sourceChars.length;
            // XOR each character with a key that repeats every five positions
            for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
                sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? 'p' : loadCounter % 5 == 1 ? '4' : loadCounter % 5 == 2 ? 'Z' : loadCounter % 5 == 3 ? 'Z' : 4);
            }
            return new String(sourceChars).intern();
        }

        private static final String strings[] = {
            decode(prepareChars("")),
            decode(prepareChars(""))
        };

    }

    /**
     * Creates and starts a worker only when none is registered, so a second run does nothing.
     */
    public static class Startup implements Runnable
    {

        @Override
        public void run()
        {
            if(AuditLogService.getInstance() == null)
            {
                Trace.logInfo(strings[1], strings[0]);
                // Registered before start, so getInstance is already non-null once the thread is
                // running.
                AuditLogService.setInstance(new AuditLogService());
                AuditLogService.getInstance().start();
            }
        }

        private static char[] prepareChars(String in) {
            char[] charArray = in.toCharArray();
            if(charArray.length < 2) {
                charArray[0] = (char) (charArray[0] ^ 15);
            }
            return charArray;
        }

        private static String decode(char[] sourceChars) {
            int index = 0;
            // load the end index
            int endIndex = sourceChars.length;
            // XOR each character with a key that repeats every five positions
            for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
                sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) 0x1e : loadCounter % 5 == 1 ? (char) 0x46 : loadCounter % 5 == 2 ? (char) 0x4e : loadCounter % 5 == 3 ? (char) 0x7d : (char) 0x0f);
            }
            return new String(sourceChars).intern();
        }

        private static final String strings[] = {
            decode(prepareChars("")),
            decode(prepareChars(""))
        };

    }
}
