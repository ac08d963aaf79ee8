/*
 * Runs one task at startup and another at shutdown, each created by class name. A two-element
 * array of names is computed once at class initialization by sending literals through prepare and
 * decode. Startup uses element 1 and shutdown uses element 0; in both cases the class is loaded,
 * built through its no-argument constructor, cast to Runnable and handed to the executor. At
 * startup a class-not-found, instantiation or access failure becomes a DSViewServiceException,
 * while at shutdown the same failures are logged and swallowed, so executeShutdown returns
 * normally.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailNotificationService extends BaseDSViewCoreService {

    /*
     * We use CallerThreadExecutor by default.
     */
    private Executor executor = new CallerThreadExecutor();

    /**
     * Inner member data.
     */
    // The first class will be ran at shutdown.
    // The second class will be ran at startup.
    private static final String[] taskClassNames = {
        decode(prepare("")),
        decode(prepare(""))
    };
    /* End Inner Members */
// ------------------------------------------------------------------------------
//
// Start public methods
//
// ------------------------------------------------------------------------------

    @Override
    public void executeStartup() throws DSViewServiceException {
        // A new task instance is created each time startup runs.
        Runnable task;
        try {
            // Element 1 is the startup entry; element 0 is reserved for shutdown.
            Class clazz = Class.forName(taskClassNames[1]);
            // newInstance requires an accessible no-argument constructor and rethrows anything
            // that constructor throws; the cast throws an unchecked ClassCastException for a class
            // that is not a Runnable, and no catch below handles it.
            task = (Runnable) clazz.newInstance();

            executor.execute(task);

        } catch (ClassNotFoundException e) {
            // serviceName is inherited and identifies the service that failed to start.
            throw new DSViewServiceException(serviceName, e);
        } catch (InstantiationException e) {
            throw new DSViewServiceException(serviceName, e);
        } catch (IllegalAccessException e) {
            throw new DSViewServiceException(serviceName, e);
        }
    }

    @Override
    public void executeShutdown() {
        Runnable task;
        try {
            // Element 0 is the shutdown entry.
            Class clazz = Class.forName(taskClassNames[0]);
            task = (Runnable) clazz.newInstance();

            executor.execute(task);

        } catch (ClassNotFoundException ex) {
            // Every failure is logged twice, at SEVERE via java.util.logging with serviceName and
            // the exception, then via Trace under LOG_SHUTDOWN_CONTEXT with the exception message,
            // and is not rethrown.
            Logger.getLogger(EmailNotificationService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        } catch (InstantiationException ex) {
            Logger.getLogger(EmailNotificationService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        } catch (IllegalAccessException ex) {
            Logger.getLogger(EmailNotificationService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        }
    }

// ------------------------------------------------------------------------------
//
// End public methods -----------------------------------------------------------
//
// ------------------------------------------------------------------------------

    private static char[] prepare(String s) {
        // A new array comes from toCharArray, which decode then rewrites in place.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input has that character XORed with 0x24 (36), the same key decode
            // uses where i % 5 is 4.
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Decodes an XOR-masked string with a five-value rolling key.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            // The key is chosen by position: index 3 gives 3 % 5 = 3, so key 60.
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Returns the canonical, interned String for the result.
        return new String(chars).intern();
    }
}
