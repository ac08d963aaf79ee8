/*
 * Runs a worker thread that takes LogPackets queued by dispatch and passes each one, in order, to
 * every registered InterfaceLogHndlrL. The constructor registers a DataLogHndlr and an
 * EventLogHndlr, start launches the thread in the RUN state, and stop ends it. Two monitors are
 * used: packetQueue guards the queue and wakes the worker when packets arrive, and stateLock parks
 * the worker while it is suspended. Archive and update requests suspend packet handling around the
 * work they do through the handlers and resume it afterwards. Handler errors are passed to the
 * errorListener given at construction.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.lib.debug.Trace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class LogDispatcher implements InterfaceLogDispatcher,
        InterfaceSysLogFileMgrEventL {

    /**
     * The worker loops only while this field still refers to itself, so setting it to null in stop
     * is what ends run.
     */
    private Thread thread;

    private LinkedList packetQueue = new LinkedList();

    /**
     * Compared by identity against the StateTable constants, so it must only be assigned those
     * objects.
     */
    private Integer state = InterfaceLogDispatcher$StateTable.STATE_STOP;

    /**
     * Iteration in dispatchPacket and dispatchUpdate visits handlers in no fixed order, because
     * the backing set is a HashSet.
     */
    private Set listeners = Collections.synchronizedSet(new HashSet());

    private Map pendingUpdate;

    private InterfaceSysLogEventL errorListener;

    private DataLogHndlr dataHandler = null;

    private EventLogHndlr eventHandler = null;

    /**
     * A separate monitor from packetQueue, so that suspend and resume do not contend with
     * producers calling dispatch.
     */
    private Object stateLock = new Object();

    public LogDispatcher(InterfaceSysLogEventL errorListener) {
        super();
        this.errorListener = errorListener;
        // The DataLogHndlr is kept in its own field as well as in the listener set, because
        // archive, view, sync and stop calls go to it directly.
        dataHandler = new DataLogHndlr(SystemLogService.getInstance().w);
        addLogListener(dataHandler);
        eventHandler = new EventLogHndlr();
        addLogListener(eventHandler);
    }

    @Override
    public final void run() {
        Trace.logInfo(strings[21], strings[19]);
        SystemLogService.getInstance().w.addEventListener(this);

        // The STOP check returns at once, covering a stop that happens between loop iterations.
        while (thread == Thread.currentThread()) {
            if (state == InterfaceLogDispatcher$StateTable.STATE_STOP) {
                return;
            }
            Trace.logInfo(strings[25], strings[22]);
            // While suspended the worker blocks here until resume calls notify, or until stop
            // interrupts the thread.
            if (state == InterfaceLogDispatcher$StateTable.STATE_SUSPEND) {
                synchronized (stateLock) {
                    try {
                        stateLock.wait();
                        Trace.logInfo(strings[23], strings[26]);
                    } catch (java.lang.InterruptedException intEx) {
                        Trace.logInfo(strings[20], strings[24]);
                    }
                }
            }
            // Each pass drains the queue and then blocks on packetQueue, so the loop does not spin
            // when idle.
            processQueue();
        }
    }

    @Override
    public final void archiveEvent(TargetEvent tEvent) throws SysLogException {
        // Packet handling is paused while the data handler archives, and the finally block always
        // resumes it, even when the archive throws.
        suspend();
        try {
            dataHandler.archiveEvent(tEvent);
        } catch (SysLogException sException) {
            errorListener.errorEvent(sException);
            throw sException;
        } finally {
            resume();
        }
    }

    @Override
    public final void synchEvent() {
        dataHandler.synchEvent();
    }

    @Override
    public synchronized final void viewEvent(TargetEvent tEvent)
            throws SysLogException {
        // Unlike archiveEvent, a view failure goes to the errorListener but is not rethrown to the
        // caller.
        try {
            dataHandler.viewEvent(tEvent);
        } catch (SysLogException sException) {
            errorListener.errorEvent(sException);
        }
    }

    @Override
    public synchronized final void deleteEvent(TargetEvent tEvent) {
    }

    public void start() {
        Trace.logInfo(strings[18], strings[17]);
        // A second call to start is ignored while a thread is set. The state becomes RUN before
        // thread.start, so the first check in run does not see STOP and return.
        if (thread == null) {
            synchronized (this) {
                thread = new Thread(this, strings[16]);
                thread.setPriority(Thread.MAX_PRIORITY);
                state = InterfaceLogDispatcher$StateTable.STATE_RUN;
                thread.start();
            }
        }
    }

    @Override
    public void stop() {
        Trace.logInfo(strings[9], strings[10]);
        // The field is cleared before the interrupt, so the worker's loop condition fails once it
        // wakes from any wait.
        Thread killer = thread;
        thread = null;
        if (killer != null) {
            synchronized (this) {
                state = InterfaceLogDispatcher$StateTable.STATE_STOP;
                // The interrupt breaks the worker out of stateLock.wait or packetQueue.wait.
                killer.interrupt();
            }
        }

        // The data handler is stopped and the dispatcher unregistered even when no thread was
        // running.
        dataHandler.stop();

        SystemLogService.getInstance().w.removeEventListener(this);
    }

    @Override
    public void suspend() {
        Trace.logInfo(strings[0], "");
        // Only RUN moves to SUSPEND. A stopped or already suspended dispatcher is left as it is,
        // and the worker sees the change at its next state check.
        if (thread != null) {
            synchronized (stateLock) {
                if ((state != InterfaceLogDispatcher$StateTable.STATE_STOP)
                    && (state != InterfaceLogDispatcher$StateTable.STATE_SUSPEND)) {
                    state = InterfaceLogDispatcher$StateTable.STATE_SUSPEND;
                }
            }
        }
    }

    @Override
    public void resume() {
        Trace.logInfo(strings[11], "");
        if (thread != null) {
            synchronized (stateLock) {
                if ((state != InterfaceLogDispatcher$StateTable.STATE_STOP)
                    && (state != InterfaceLogDispatcher$StateTable.STATE_RUN)) {
                    state = InterfaceLogDispatcher$StateTable.STATE_RUN;
                    // Wakes the worker parked on stateLock in run; a single notify is enough
                    // because only the worker thread waits on this monitor.
                    stateLock.notify();
                }
            }
        }
    }

    @Override
    public void dispatch(LogPacket packet) {
        synchronized (packetQueue) {
            packetQueue.add(packet);
            // Wakes the worker blocked in processQueue so it drains the queue, including this
            // packet.
            packetQueue.notifyAll();
        }
    }

    public void addLogListener(InterfaceLogHndlrL listener) {
        listeners.add(listener);
    }

    @Override
    public void updateEvent(Map info) throws SysLogException {
        Trace.logInfo(strings[1], strings[2]);
        suspend();

        pendingUpdate = info;
        try {
            // The map goes to every handler in turn, and the first one to throw stops delivery to
            // the rest before the exception is reported and rethrown.
            dispatchUpdate(info);
        } catch (SysLogException sException) {
            errorListener.errorEvent(sException);
            throw sException;
        } finally {
            resume();
        }
    }

    @Override
    public void errorEvent(SysLogException exception) {
        Trace.logError(strings[28], strings[27], exception);
        errorListener.errorEvent(exception);
    }

    @Override
    public void statusEvent(int status, Map info) {
        Trace.logInfo(strings[12], strings[13] + status);
        // Only status codes 3 and 4 start a SyslogRecordMarker, and each one runs on its own new
        // thread so this callback returns at once. The info map must hold a Long under the key, or
        // the cast fails.
        if ((status == 3)
            || (status == 4)) {
            Long deviceID = (Long) info.get(strings[15]);
            new Thread(new SyslogRecordMarker(this, status, deviceID),
                strings[14]).start();
        }
    }

    private void processQueue() {
        // A suspend or stop during draining ends the loop after the current packet, and any
        // packets left stay queued.
        while (state == InterfaceLogDispatcher$StateTable.STATE_RUN) {
            LogPacket packet = pollPacket();
            if (packet == null) {
                break;
            }

            Trace.logInfo(strings[6], strings[4] + packet.m_szLogText);

            dispatchPacket(packet);
        }

        // After draining, the worker waits here until dispatch adds a packet or stop interrupts
        // it.
        try {
            synchronized (packetQueue) {
                packetQueue.wait();
                Trace.logInfo(strings[7], strings[3]);
            }
        } catch (java.lang.InterruptedException intEx) {
            Trace.logInfo(strings[5], strings[8]);
        }
    }

    private LogPacket pollPacket() {
        LogPacket packet = null;
        synchronized (packetQueue) {
            if (packetQueue.size() > 0) {
                packet = (LogPacket) packetQueue.removeFirst();
            }
        }
        return packet;
    }

    private void dispatchPacket(LogPacket packet) {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            Object listener = iter.next();
            // Members of the set that are not InterfaceLogHndlrL are skipped without error.
            if (listener instanceof InterfaceLogHndlrL) {
                ((InterfaceLogHndlrL) listener).handleLog(packet);
            }
        }
    }

    private void dispatchUpdate(Map info) throws SysLogException {
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            Object listener = iter.next();
            if (listener instanceof InterfaceLogHndlrL) {
                ((InterfaceLogHndlrL) listener).updateEvent(info);
            }
        }
    }

    // String constants are stored encoded and decoded once at class load.
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 0x11;
                break;
            case 1:
                key = 0x3e;
                break;
            case 2:
                key = 0x32;
                break;
            case 3:
                key = 0x75;
                break;
            default:
                key = 0x64;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
