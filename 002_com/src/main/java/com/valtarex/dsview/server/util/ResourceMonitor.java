/*
 * Runs a cleanup Runnable after a registered object has become unreachable and been collected.
 * Monitors are kept one per name, with null allowed as a name, and each pairs a PhantomReference
 * on the object with its Runnable. A monitor's worker thread blocks on the reference queue and
 * runs the Runnable for each reference the collector enqueues. It ends when no registrations
 * remain, and the next registration starts a fresh thread.
 */
package com.valtarex.dsview.server.util;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

public class ResourceMonitor implements Runnable
{
    /**
     * Name (possibly null) to its monitor; access is guarded by locking this map.
     */
    private static Map monitors = new HashMap();

    /**
     * Keyed by the PhantomReference itself; holding the reference here keeps it reachable, which
     * it must be for the collector to enqueue it.
     */
    private Map pendingRunnables = new HashMap();

    private String name;

    private ReferenceQueue referenceQueue = new ReferenceQueue();

    public static void registerResource(Object resource, Runnable runnable)
    {
        registerResource(null, resource, runnable);
    }

    public static void registerResource(String name, Object resource,
        Runnable runnable)
    {
        synchronized (monitors) {
            ResourceMonitor monitor = (ResourceMonitor) monitors.get(name);
            if (monitor == null) {
                monitor = new ResourceMonitor(name);
                monitors.put(name, monitor);
            }
            monitor.register(resource, runnable);
        }
    }

    private ResourceMonitor(String name)
    {
        this.name = name;
    }

    private void register(Object resource, Runnable runnable)
    {
        synchronized (this) {
            // A PhantomReference never returns its referent, so the Runnable cannot reach the
            // resource and must carry whatever it needs for cleanup.
            pendingRunnables.put(new PhantomReference(resource, referenceQueue),
                runnable);

            // A size of 1 right after adding means no worker is running for this monitor, since
            // run exits once the map empties.
            if (pendingRunnables.size() == 1) {
                Thread t = new Thread(this);
                // Daemon, so a pending cleanup never keeps the JVM from exiting.
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY);
                t.setName(stringTable[1] + (name == null ? stringTable[0] : name) + "");
                t.start();
            }
        }
    }

    @Override
    public void run()
    {
        while (true) {
            Reference removed = null;
            try {
                removed = referenceQueue.remove();
            }
            catch (InterruptedException e) {
                // Shouldn't happen
            }

            synchronized (pendingRunnables) {
                if (removed != null) {
                    Runnable runnable =
                        (Runnable) pendingRunnables.remove(removed);
                    // Clearing the dequeued reference lets the collector reclaim the referent's
                    // memory.
                    removed.clear();
                    if (runnable != null) {
                        try {
                            runnable.run();
                        }
                        catch (Throwable t) {
                            // Ignore any exceptions
                        }
                    }
                }
                // Once every registration has been handled the thread ends instead of blocking
                // forever on an empty queue.
                if (pendingRunnables.size() == 0)
                    break;
            }
        }
    }

    //
    // String table decoding
    //
    private static char[] toChars(String s) {
        char[] v = s.toCharArray();
        if (v.length < 2)
            v[0] ^= 52;
        return v;
    }

    private static String decode(char[] v) {
        char[] buf = new char[v.length];
        int m;
        for (int i=0, n = buf.length; i < n; i++) {
            m = i % 5;
            char b;
            switch (m) {
                case 0: b = 'j'; break;
                case 1: b = 'Z'; break;
                case 2: b = 'e'; break;
                case 3: b = 'M'; break;
                default: b = '4'; break;
            }
            buf[i] = (char)(v[i] ^ b);
        }
        return new String(buf).intern();
    }

    private static final String[] stringTable = {
        decode(toChars("")),
        decode(toChars("")),
    };
}
