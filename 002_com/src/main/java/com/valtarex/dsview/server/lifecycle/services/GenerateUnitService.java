/*
 * Starts a single reflectively created task on startup and has no shutdown work. The class name is
 * computed once, while the class initializes, by passing a literal through prepare and then
 * decode. executeStartup loads that class, creates it through its no-argument constructor, casts
 * it to Runnable and gives it to the executor. Any of the three checked reflection failures is
 * rethrown as a DSViewServiceException naming the service.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;

import java.util.concurrent.Executor;

public class GenerateUnitService extends BaseDSViewCoreService {

    /*
     * We use CallerThreadExecutor by default.
     */
    private Executor executor = new CallerThreadExecutor();

    /**
     * Inner member data.
     */
    private static final String taskClassName = decode(prepare(""));

    /* End Inner Members */
// ------------------------------------------------------------------------------
//
// Start public methods
//
// ------------------------------------------------------------------------------

    @Override
    public void executeStartup() throws DSViewServiceException {
        // Each startup call builds a separate task object.
        Runnable task;
        try {
            // Class.forName(String) resolves through this class's defining loader and needs a
            // fully qualified name.
            Class clazz = Class.forName(taskClassName);
            // An accessible no-argument constructor is required; newInstance rethrows whatever it
            // throws, and a class that is not a Runnable fails the cast with an uncaught
            // ClassCastException.
            task = (Runnable) clazz.newInstance();

            executor.execute(task);

        } catch (ClassNotFoundException e) {
            // serviceName comes from the base type and names the failing service.
            throw new DSViewServiceException(serviceName, e);
        } catch (IllegalAccessException e) {
            throw new DSViewServiceException(serviceName, e);
        } catch (InstantiationException e) {
            throw new DSViewServiceException(serviceName, e);
        }
    }

    @Override
    public void executeShutdown() {
        // No Shutdown Task.
    }

// ------------------------------------------------------------------------------
//
// End public methods -----------------------------------------------------------
//
// ------------------------------------------------------------------------------

    private static char[] prepare(String s) {
        // toCharArray yields a new array, so decode can modify it in place.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // For a one-character input the character is XORed with 0x44 (68), also the key decode
            // uses where i % 5 is 4.
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Decodes an XOR-masked string with a five-value rolling key.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            // The key depends only on the index: index 11 gives 11 % 5 = 1, so key 6.
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical String instance.
        return new String(chars).intern();
    }
}
