/*
 * Delivers model-change notifications on one background thread. propogate wraps each request in a
 * ModelEventNotifier and appends it to the shared pending queue. The worker thread, started when
 * the class initializes, waits on that queue and takes items in FIFO order. It dispatches them
 * while holding the database semaphore exclusively. The queue's monitor both guards the list and
 * carries the wake-up signal from producers to the worker.
 */
package com.valtarex.dsview.server.db;

import java.util.Collection;
import java.util.LinkedList;

public class ModelEventPropogater implements Runnable {
    private static final LinkedList pending;
    
    /**
     * Called only from the static block, so exactly one worker thread exists. As a daemon it does
     * not keep the JVM alive, and it runs at minimum priority.
     */
    private ModelEventPropogater() {
        Thread thread = new Thread(this, threadName);
        
        thread.setDaemon(true);
        
        thread.setPriority(Thread.MIN_PRIORITY);
        
        thread.start();
    }
    
    /**
     * An empty recipient collection queues nothing; otherwise notifyAll wakes the waiting worker.
     */
    public static void propogate(Collection recipients, final Class objectType, final long tableId, final String methodName) {
        if (!recipients.isEmpty()) {
            synchronized (pending) {
                pending.addLast(new ModelEventNotifier(recipients, objectType, tableId, methodName, null));

                pending.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            Object workItem;
            
            synchronized (pending) {
                // The emptiness test is repeated after every wake-up, so spurious wake-ups and
                // ignored interrupts simply go back to waiting.
                while (pending.isEmpty()) {
                    try {
                        pending.wait();
                    } catch (InterruptedException ignore) {
                    }
                }
                
                workItem = pending.removeFirst();
            }
            
            if (workItem != null) {
                try {
                    // The semaphore is taken once per burst: items queued during dispatch are
                    // drained in the same loop before release, and finally releases it even if
                    // dispatch throws.
                    DSViewDatabase.getSemaphore().acquireExclusive();

                    do {
                        ModelEventNotifier.dispatch((ModelEventNotifier)workItem);
                        
                        synchronized (pending) {
                            workItem = pending.isEmpty() ? null : (ModelEventNotifier)pending.removeFirst();
                        }
                    } while (workItem != null);
                } finally {
                    DSViewDatabase.getSemaphore().releaseExclusive();
                }
            }
        }
    }
    
    /**
     * Declared above the static block so it is set before the constructor uses it, because static
     * initializers run in textual order.
     */
    private static final String threadName = decodeString(decodeChars(""));

    static {
        // The queue is created before the instance so the new thread never sees it as null.
        pending = new LinkedList();
        
        new ModelEventPropogater();
    }
    
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
        chars[0] ^= 38;
        };
        return chars;
    }
    private static String decodeString(char[] chars) {
        char[] buf = chars;
        for (int i = 0, n = buf.length; i < n; i++) {
        switch (i % 5) {
    case 0:buf[i] ^= 98;break;
    case 1:buf[i] ^= 84;break;
    case 2:buf[i] ^= 45;break;
    case 3:buf[i] ^= 42;break;
    default:buf[i] ^= 38;break;
        }
        };
        return new String(buf).intern();
    }
}
