package com.valtarex.dsview.server.servlet;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Keeps track of the threads registered for each session and periodically logs
 * how many sessions are registered.
 */
class SessionThreadMaintainer implements Runnable
{
    // Thread object used to run the maintainer
    private Thread worker = null;

    // The registered session information. Maps HttpSession objects to Sets
    // of registered threads.
    private Map sessionThreads = new HashMap();

    private static final String[] strings = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
    };

    /**
     * Register the current thread, which is assumed to be part of a session.
     * @param session_ the current session
     */
    synchronized void registerSession(HttpSession session_)
    {
        ensureStarted();

        Set threads = (Set) sessionThreads.get(session_);
        if (threads == null) {
            threads = new HashSet();
            sessionThreads.put(session_, threads);
        }
        threads.add(Thread.currentThread());
    }

    /**
     * Unregister the current thread's association with a session.
     * @param session_ the current session
     */
    synchronized void unregisterSession(HttpSession session_)
    {
        Set threads = (Set) sessionThreads.get(session_);
        if (threads != null) {
            threads.remove(Thread.currentThread());
            if (threads.size() == 0) {
                sessionThreads.remove(session_);
            }
        }
    }

    /**
     * Start the thread running.
     */
    private void ensureStarted()
    {
        if (worker != null) {
            // Already running
            return;
        }

        worker = new Thread(this, strings[0]);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.setDaemon(true);
        worker.start();
    }

    public void run()
    {
        int abortFlag = Handler.abortFlag;
        Trace.logInfo(strings[2], strings[5]);
        try {
            //noinspection InfiniteLoopStatement
            while (true) {
                // Wait
                Trace.logInfo(strings[8], strings[3]);
                try {
                    Thread.sleep(DSViewFilter.SESSION_MAINTAINER_PERIOD);
                } catch (InterruptedException e) {
                    // Ignore
                }

                // Show current sessions count
                Trace.logInfo(strings[7], strings[1]);
                int threadCount = 0;
                int sessionCount = 0;
                synchronized (this) {
                    // Count each session
                    for (Iterator i = sessionThreads.keySet().iterator(); i.hasNext();) {
                        ++sessionCount;
                        HttpSession session = (HttpSession) i.next();

                        // Stop counting when the flag is set
                        if (abortFlag != 0) {
                            break;
                        }
                    }
                }
                Trace.logInfo(strings[4], strings[9] + threadCount + strings[6] + sessionCount);
            }
        } finally {
            Trace.logInfo(strings[11], strings[10]);
            worker = null;
        }
    }

    private static char[] toCharArrayXor(String input_)
    {
        char[] arr = input_.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)(arr[0] ^ 'J');
        }
        return(arr);
    }

    private static String xorToString(char[] input_)
    {
        for(int i = 0; i < input_.length; ++i) {
            switch(i % 5) {
            case 0:
                input_[i] = (char)(input_[i] ^ 'L');
                break;
            case 1:
                input_[i] = (char)(input_[i] ^ 'F');
                break;
            case 2:
                input_[i] = (char)(input_[i] ^ 0x16);
                break;
            case 3:
                input_[i] = (char)(input_[i] ^ '/');
                break;
            case 4:
            default:
                input_[i] = (char)(input_[i] ^ 'J');
            }
        }

        final String str = new String(input_);
        final String res = str.intern();
        return(res);
    }
}
