/*
 * A core lifecycle service that, at startup and at shutdown, loads a task class by a name held in
 * classNames, instantiates it and passes it to a CallerThreadExecutor. Startup uses the second
 * entry and rethrows any reflective failure as a DSViewServiceException carrying the service name.
 * Shutdown uses the first entry and only logs failures, to the JDK logger and to Trace, so
 * shutdown goes on without an exception. Both class names are decoded once at class load with a
 * five-position XOR key.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Adsap2Service extends BaseDSViewCoreService {

    /**
     * One executor serves both lifecycle phases.
     */
    private Executor executor = new CallerThreadExecutor();

    // -----------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------
    private static final String[] classNames = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    // -----------------------------------------------------------------------
    // DSViewCoreService methods
    // -----------------------------------------------------------------------
    @Override
    public void executeStartup() throws DSViewServiceException {
        try {
            // The task class needs an accessible no-arg constructor; a class that is not a
            // Runnable causes an uncaught ClassCastException.
            Runnable task = (Runnable) Class.forName(classNames[1]).newInstance();
            executor.execute(task);
        } catch (ClassNotFoundException e) {
            throw new DSViewServiceException(this.serviceName, e);
        } catch (InstantiationException e) {
            throw new DSViewServiceException(this.serviceName, e);
        } catch (IllegalAccessException e) {
            throw new DSViewServiceException(this.serviceName, e);
        }
    }

    @Override
    public void executeShutdown() {
        try {
            // The first entry names the shutdown task.
            Runnable task = (Runnable) Class.forName(classNames[0]).newInstance();
            executor.execute(task);
            return;
        } catch (ClassNotFoundException e) {
            // Each failure is logged twice, once with the service name as the message and once to
            // Trace with the exception message.
            Logger.getLogger(Adsap2Service.class.getName()).log(Level.SEVERE, this.serviceName, e);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
        } catch (InstantiationException e) {
            Logger.getLogger(Adsap2Service.class.getName()).log(Level.SEVERE, this.serviceName, e);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.getLogger(Adsap2Service.class.getName()).log(Level.SEVERE, this.serviceName, e);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, e.getMessage());
        }
    }

    // -------------------------------------------------------------------
    // Code obfuscation
    // -------------------------------------------------------------------
    private static char[] toXorChars(String s) {
        // A one-character string has that character XORed with '-'; longer strings pass through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '-');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Position mod 5 selects the key: 0 to 3 use '`', '$', 'V' and '=', and 4 keeps '-'; index
        // 9 gives 9 % 5 = 4, so it is XORed with '-'.
        for (int i = 0, s = chars.length; i < s; ++i) {
            char m = '-';
            switch (i % 5) {
                case 0:
                    m = '`';
                    break;
                case 1:
                    m = '$';
                    break;
                case 2:
                    m = 'V';
                    break;
                case 3:
                    m = '=';
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars).intern();
    }
}
