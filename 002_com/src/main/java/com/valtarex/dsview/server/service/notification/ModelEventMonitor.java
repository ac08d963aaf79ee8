/*
 * Listens for model change events on settings, units and unit connections and turns them into
 * notification property objects on a separate low-priority daemon thread. modelEvent pushes three
 * entries per event (class, object id, event name) onto one queue and notifies; run removes them
 * in the same groups of three, builds a property object for the class and passes it to the
 * notification service's addData. Each property object gets a number from a counter that only the
 * monitor thread advances. stopMonitor sets the stop flag under the queue lock, wakes the thread
 * and unregisters from all three model classes.
 */
package com.valtarex.dsview.server.service.notification;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.notification.properties.ServerProperties;
import com.valtarex.dsview.server.service.notification.unitConnectionNotification.UnitConnectionProperties;
import com.valtarex.dsview.server.service.notification.unitNotification.UnitProperties;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.LinkedList;

class ModelEventMonitor implements Runnable, ModelListener {

    /**
     * Flat queue of triples; every add and remove must handle all three entries together under its
     * lock, or the casts in run read the wrong types.
     */
    private LinkedList eventQueue = new LinkedList();

    /**
     * Guarded by eventQueue and checked before anything is removed, so events still pending when
     * stop is requested are abandoned.
     */
    private boolean stopRequested = false;

    /**
     * Only the monitor thread advances it, through nextSequence, so it needs no lock.
     */
    private long eventCounter = 0;

    public ModelEventMonitor() {
        // Read before registration; after the thread starts, when Handler.toggleFlag is set,
        // Handler.loopGuard becomes 0 if it was nonzero and 1 if it was zero.
        boolean loopGuard = Handler.loopGuard != 0;

        // Registration precedes the thread start; events that arrive early simply wait in the
        // queue.
        Settings.addModelListener(this);
        Unit.addModelListener(this);
        UnitConnection.addModelListener(this);

        // start the thread
        Thread thread = new Thread(this);
        thread.setName(labels[5]);
        thread.setDaemon(true);
        thread.setPriority(java.lang.Thread.MIN_PRIORITY);
        thread.start();

        if (Handler.toggleFlag)
            Handler.loopGuard = loopGuard ? 0 : 1;
    }

    /**
     * Post-increment: the first call returns 0, the second 1, and so on.
     */
    private long nextSequence() {
        return eventCounter++;
    }

    public void stopMonitor() {
        // The flag and the notify share the wait loop's lock, so the thread cannot miss the wakeup
        // between testing the flag and waiting.
        synchronized (eventQueue) {
            stopRequested = true;
            eventQueue.notify();

        }
        Settings.removeModelListener(this);
        Unit.removeModelListener(this);
        UnitConnection.removeModelListener(this);
    }

    public void run() {
        boolean loopGuard = Handler.loopGuard != 0;

        while (true) {
            Object ep = null;

            Long oid = null;
            String event = null;
            Class modelClass;

            synchronized (eventQueue) {

                // A loop rather than an if, so a spurious wakeup goes back to waiting.
                while (eventQueue.size() == 0 && !stopRequested) {
                    try {
                        eventQueue.wait();
                    } catch (InterruptedException ie) {
                    	// With loopGuard false an interrupt is ignored and waiting resumes; with
                    	// it true the wait loop is left.
                    	if(!loopGuard)
							continue;
                        break;
                    }
                }

                if (stopRequested)
                    break;

                // Removed in the order modelEvent added them: class, id, event.
                modelClass = (Class) eventQueue.removeFirst();
                oid = (Long) eventQueue.removeFirst();
                event = (String) eventQueue.removeFirst();

            }

            try {
                // Settings yield properties only on EVENT_UPDATE: settings named labels[4] give
                // ServerProperties when linked to a server, and other settings tied to a unit give
                // UnitProperties; Unit and UnitConnection events of any kind are passed on with
                // their event name.
                if (modelClass == Settings.class) {

                    if (event.equals(ModelListener.EVENT_UPDATE)) {
                        Settings settings = Settings.find(oid.longValue());
                        if (labels[4].equals(settings.getName())) {
                            DSViewServer dsViewServer = settings.getDSViewServer();
                            if (dsViewServer != null)
                                ep = new ServerProperties(dsViewServer, settings, nextSequence());
                        } else if (settings.getUnit() != null) {
                            ep = new UnitProperties(oid, event, nextSequence());
                        }
                    }

                } else if (modelClass == Unit.class) {
                    ep = new UnitProperties(oid, event, nextSequence());
                } else if (modelClass == UnitConnection.class) {
                    ep = new UnitConnectionProperties(oid, event, nextSequence());
                }

                // Unlisted classes and settings cases that reach no branch leave ep null and send
                // nothing; nextSequence is called only when an object is built, so skipped events
                // leave no gaps in the numbers.
                if (ep != null)
                    NotificationFactory.getNotification().addData(ep);
            } catch (SQLException ex) {
                // Errors are logged and the loop moves on to the next event, so one failing event
                // does not end the thread; NotificationException is dropped without logging.
                Trace.logError(labels[1], labels[0], ex);
            } catch (NotificationException ne) {
            } catch (Throwable t) {
                Trace.logError(labels[2], labels[3], t);
            }
        }
    }

    /**
     * The three entries go in under one lock, so triples from concurrent callers never interleave.
     */
    public void modelEvent(Class modelClass, long oid, String event) {
        synchronized (eventQueue) {
            eventQueue.addLast(modelClass);
            eventQueue.addLast(new Long(oid));
            eventQueue.addLast(event);
            eventQueue.notify();
        }
    }
    
    /**
     * Built at class load; index 0 to 3 feed the two log calls, 4 is the settings name tested in
     * run and 5 is the thread name.
     */
    private static final String[] labels = {decode(prepare("")),
    										decode(prepare("")),
    										decode(prepare("")),
    										decode(prepare("")),
    										decode(prepare("")),
    										decode(prepare(""))};

    // first step of decoding an encoded string constant
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1e;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 3, for example, uses key 99, and index 5 wraps back to key 75.
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
