/*
 * Runs one daemon worker thread that keeps a map of per-target log queues keyed by target id, and
 * processes all of them in passes separated by waits of up to one minute or by a wake-up from
 * another method. assignPkt feeds packets in and creates a queue on first use with the current
 * settings, while updateEvent can drop every queue when a compared setting changes. Each pass
 * processes every queue, then removes the expired ones, or all of them after expireNow. stop leads
 * to a final pass that cleans up and removes every remaining queue before the worker exits.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.lib.debug.Trace;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class LogEventProcessor implements Runnable {
    /**
     * Used only for the worker's timed wait and for wakeUp's notify, apart from the monitors on
     * queues and this.
     */
    private Object lock;

    /**
     * Iterated only inside synchronized(queues), as a synchronized map needs for safe traversal.
     */
    private Map queues;

    /**
     * run loops only while this still points at the running thread, so clearing it in stop ends
     * the loop.
     */
    private Thread thread;

    private Map settings;

    /**
     * 2 while running, 0 once stop is requested, 1 after the next pass turns that request into
     * final shutdown; the loop ends on 1.
     */
    private int state;

    private boolean paused;

    /**
     * Cleared after every pass of the loop, so one request covers one pass.
     */
    private boolean expireRequested;

    final DataLogHndlr handler;

    LogEventProcessor(DataLogHndlr handler) {
        this.handler = handler;
        this.lock = new Object();
        this.queues = Collections.synchronizedMap(new HashMap());
        this.thread = null;
        this.settings = null;
        this.state = 2;
        this.paused = false;
        this.expireRequested = false;
        // Every instance has a running worker once built, but settings stays null until
        // updateEvent is called, so queues created before that get null settings.
        start();
    }

    private void processQueues() throws SysLogException {
        Trace.logInfo(strings[6], strings[7] + this);
        // a requested stop becomes final once the queues are processed
        if (state == 0) {
            state = 1;
        }
        synchronized (queues) {
            Iterator i = queues.entrySet().iterator();
            while (i.hasNext()) {
                TargetLogQueue queue = (TargetLogQueue) ((Map.Entry) i.next()).getValue();
                // Processing comes before the removal checks, so a queue removed in this pass has
                // still been processed in it.
                queue.processPackets();
                queue.getEvent();
                // In a final pass every queue is cleaned up, set to state 0 and removed regardless
                // of expiry, which empties the map.
                if (state == 1) {
                    queue.cleanUp();
                    TargetLogQueue.setState(queue, 0, true);
                    Trace.logInfo(strings[3], strings[5] + queue.getTargetId());
                    i.remove();
                } else if (queue.isExpired() || expireRequested) {
                    queue.archiveEvent();
                    TargetLogQueue.setState(queue, 0, true);
                    Trace.logInfo(strings[8], strings[4] + queue.getTargetId());
                    i.remove();
                }
            }
        }
    }

    @Override
    public void run() {
        Trace.logInfo(strings[30], strings[22] + this);
        boolean failed = false;
        try {
            try {
                // A SysLogException from a pass also ends the loop, through the catch below.
                while (thread == Thread.currentThread() && state != 1) {
                    processQueues();
                    expireRequested = false;
                    synchronized (lock) {
                        try {
                            // notify from wakeUp or an interrupt from stop ends the wait early;
                            // after an interrupt the loop condition decides whether to go on.
                            lock.wait(60000L);
                            Trace.logInfo(strings[31], strings[25]);
                        } catch (InterruptedException e) {
                            Trace.logInfo(strings[23], strings[26]);
                        }
                    }
                }
            } catch (SysLogException e) {
                Trace.logError(strings[24], "", e);
                failed = true;
            }
        } catch (Throwable t) {
            try {
                processQueues();
            } catch (SysLogException e) {
                Trace.logError(strings[27], "", e);
            }
            // The flush is attempted first, then the unchecked failure is thrown on so the thread
            // still ends with it.
            throw t;
        }
        // flush whatever is still queued once the loop has ended
        if (failed) {
            try {
                processQueues();
            } catch (SysLogException e) {
                Trace.logError(strings[29], "", e);
            }
        } else {
            try {
                processQueues();
            } catch (SysLogException e) {
                Trace.logError(strings[28], "", e);
            }
        }
    }

    /*
     * Public Instance Interface
     */

    public void stop() {
        Trace.logInfo(strings[15], strings[16] + this);
        // expireNow wakes the worker; state 0 and the cleared thread then make it leave the loop
        // and run the final pass.
        this.expireNow();
        state = 0;
        Thread temp = thread;
        thread = null;
        if (temp != null) {
            synchronized (this) {
                // The interrupt ends a wait that started after the earlier notify and so missed
                // it.
                temp.interrupt();
            }
        }
    }

    public void start() {
        Trace.logInfo(strings[2], strings[0] + this);
        // Does nothing while a worker is set; the daemon thread does not keep the JVM alive.
        if (thread == null) {
            synchronized (this) {
                thread = new Thread(this);
                thread.setName(strings[1]);
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    public void assignPkt(LogPacket pkt) throws SysLogException {
        Trace.logInfo(strings[17], strings[18] + this);
        synchronized (queues) {
            // The first packet for a target builds its queue with the settings current at that
            // moment.
            TargetLogQueue queue = (TargetLogQueue) queues.get(pkt.getTargetId());
            if (queue != null) {
                queue.assignPkt(pkt);
            } else {
                queue = new TargetLogQueue(handler, pkt, this.settings);
                queues.put(pkt.getTargetId(), queue);
            }
        }
        wakeUp();
    }

    public void updateEvent(Map settings) throws SysLogException {
        Trace.logInfo(strings[9], "" + this);
        // The first call only stores settings. Later calls need a value under the compared key in
        // the new map, since equals is called on it; if the values differ, every queue is cleaned
        // up, set to state 1 and removed, and later packets build fresh queues with the new
        // settings.
        if (this.settings != null) {
            if (!((String) settings.get(strings[13])).equals((String) this.settings.get(strings[11]))) {
                Trace.logInfo(strings[14], "" + this);
                synchronized (queues) {
                    for (Iterator i = queues.entrySet().iterator(); i.hasNext();) {
                        TargetLogQueue queue = (TargetLogQueue) ((Map.Entry) i.next()).getValue();
                        queue.cleanUp();
                        TargetLogQueue.setState(queue, 1, true);
                        Trace.logInfo(strings[10], strings[12] + queue.getTargetId());
                        i.remove();
                    }
                }
                wakeUp();
            }
        }
        this.settings = settings;
        wakeUp();
    }

    public void expireNow() {
        // On the next pass every queue, expired or not, is archived and removed.
        this.expireRequested = true;
        wakeUp();
    }

    public void archiveEvent() throws SysLogException {
        Trace.logInfo(strings[19], "" + this);
        // Runs on the caller's thread and archives and removes every queue at once, without the
        // setState call a worker pass makes.
        synchronized (queues) {
            for (Iterator i = queues.entrySet().iterator(); i.hasNext();) {
                TargetLogQueue queue = (TargetLogQueue) ((Map.Entry) i.next()).getValue();
                queue.archiveEvent();
                Trace.logInfo(strings[21], strings[20] + queue.getTargetId());
                i.remove();
            }
        }
        wakeUp();
    }

    public void archiveEvent(String targetId) throws SysLogException {
        Trace.logInfo(strings[34], strings[32] + targetId + strings[35] + this);
        synchronized (queues) {
            // Unknown target ids are ignored.
            TargetLogQueue queue = (TargetLogQueue) queues.get(targetId);
            if (queue != null) {
                queue.archiveEvent();
                Trace.logInfo(strings[36], strings[33] + queue.getTargetId());
                queues.remove(targetId);
            }
        }
        wakeUp();
    }

    public void viewEvent(String targetId) throws SysLogException {
        synchronized (queues) {
            TargetLogQueue queue = (TargetLogQueue) queues.get(targetId);
            if (queue != null) {
                // Viewing leaves the queue in the map.
                queue.viewEvent();
            }
        }
        wakeUp();
    }

    private void wakeUp() {
        synchronized (lock) {
            // The worker is the only thread that waits on lock, so one notify is enough to reach
            // it.
            lock.notify();
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
     * along the string; the result is interned.
     */
    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /*
     * STRINGS
     */

    private static final String[] strings = new String[] {
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars(""))
    };
}
