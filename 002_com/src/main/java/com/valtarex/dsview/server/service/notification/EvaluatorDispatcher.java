/*
 * Runs one low-priority daemon thread per evaluator that hands queued data objects to the
 * listeners of the registered filters. Producers call addData, which appends to a queue and wakes
 * the thread; the thread takes items first in, first out and, for each one, walks a snapshot of
 * the filters, asking each whether it matches and notifying its listener. Filter changes go
 * through a synchronized list, and the snapshot is rebuilt only when the changed flag is set.
 * stopProcessing sets a flag and wakes the thread so its loop exits.
 */
package com.valtarex.dsview.server.service.notification;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class EvaluatorDispatcher implements Runnable {

    private Evaluator evaluator;

    /**
     * Registered filters; its monitor also guards filtersChanged.
     */
    private List filters = new ArrayList();

    /**
     * Starts true so the first dispatched item builds the snapshot; set again on every add or
     * remove.
     */
    private boolean filtersChanged = true;

    /**
     * Read only by the dispatcher thread, so adding or removing a filter during a notification
     * does not disturb the iteration in progress.
     */
    private List activeFilters = null;

    /**
     * Pending data in arrival order; its monitor guards the queue and carries the wait/notify
     * handshake.
     */
    private LinkedList dataQueue = new LinkedList();

    /**
     * Checked at the top of each pass in run; once set, the thread ends.
     */
    private boolean stopped = false;
    private static final String threadNamePrefix = decode(prepare(""));

    EvaluatorDispatcher(Evaluator evaluator) {
        this.evaluator = evaluator;

        // start the dispatcher thread
        Thread thread = new Thread(this);
        thread.setName(threadNamePrefix + evaluator.getDataId());
        // Daemon, so this thread alone does not keep the JVM running.
        thread.setDaemon(true);
        thread.setPriority(java.lang.Thread.MIN_PRIORITY);
        thread.start();

    }

    public String getDataId() {
        return evaluator.getDataId();
    }

    public Evaluator getEvaluator() {
        return evaluator;
    }

    public void addFilter(Filter filter) {
        synchronized (filters) {
            filters.add(filter);
            filtersChanged = true;
        }
    }

    public void removeFilter(Filter filter) {
        synchronized (filters) {
            filters.remove(filter);
            filtersChanged = true;
        }
    }

    /**
     * With no filters registered the item is discarded rather than queued, so data arriving before
     * the first addFilter is lost.
     */
    public void addData(Object data) {
        // ignore data if nobody's listening
        if (filters.size() <= 0)
            return;

        // add to data queue and notify dispatcher
        synchronized (dataQueue) {
            dataQueue.addLast(data);
            // One notify per item is enough because run takes one item per pass and only waits
            // again when the queue is empty.
            dataQueue.notify();
        }

    }

    /**
     * Setting the flag before notifying means the woken thread sees it on its next pass and exits;
     * items still queued are not dispatched.
     */
    public void stopProcessing() {
        stopped = true;
        synchronized (dataQueue) {
            dataQueue.notify();
        }
    }

    public void run() {
        // Read once when the thread starts; when true, the inner loop stops after the first
        // filter, whether it matched or not.
        boolean loopGuard = Handler.loopGuard != 0;
        while (true) {

            // exit if stopped

            if (stopped)
                break;

            Object data = null;

            // No need to use synchronized {} as the stopProcessing() method will notify this dispatcher and
            // let it to stop.

            // wait for data if none is available
            synchronized (dataQueue) {

                // Takes one item per pass; if the queue is empty the thread waits, then loops back
                // to the stop check with data still null.
                if (dataQueue.size() > 0)
                    data = dataQueue.removeFirst();
                else {
                    try {
                        dataQueue.wait();
                    } catch (InterruptedException e2) {
                    } // In case of getting InterruptedExeption, will continue the loop

                }
            }

            // dispatch data to listeners
            if (data != null) {

                // After one addFilter, for example, the next item copies the list once and later
                // items reuse that copy until another change.
                synchronized (filters) {
                    if (filtersChanged) {
                        activeFilters = new ArrayList();
                        activeFilters.addAll(filters);
                        filtersChanged = false;
                    }
                }

                // Iteration runs outside both locks, so a slow listener does not block producers
                // or filter registration.
                Iterator iterator = activeFilters.iterator();
                while (iterator.hasNext()) {
                    Filter filter = (Filter) iterator.next();
                    // An unchecked exception from match or notification is not caught here and
                    // ends the thread.
                    if (filter.match(data))
                        filter.getListener().notification(data, filter);
                    if (loopGuard)
                        break;
                }

            }

        }
    }

    // first step of decoding an encoded string constant
    private static char[] prepare(String s) {
        // A one-character input gets an extra XOR on its only element before decode; longer inputs
        // pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4f;
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the position modulo 5; index 7, for example, gives 7 % 5 = 2 and
            // key 91.
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded constants share one String instance.
        return new String(chars).intern();
    }

}
