/*
 * A core lifecycle service that, at startup, loads one task class by its decoded name,
 * instantiates it and passes it to a CallerThreadExecutor, rethrowing any reflective failure as a
 * DSViewServiceException carrying the service name. Shutdown does nothing. The class name is
 * decoded once at class load with a five-position XOR key.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;

import java.util.concurrent.Executor;

public class AsxrCredentialFactoryService extends BaseDSViewCoreService {

    private Executor executor = new CallerThreadExecutor();

    /**
     * Decoded once during static initialisation and reused at every startup.
     */
    private static final String className = decodeString(toXorChars(""));

    @Override
    public void executeStartup() throws DSViewServiceException {
        try {
            // Needs an accessible no-arg constructor; a class that is not a Runnable causes an
            // uncaught ClassCastException.
            Runnable task = (Runnable) Class.forName(className).newInstance();
            executor.execute(task);
        } catch (ClassNotFoundException e) {
            throw new DSViewServiceException(this.serviceName, e);
        } catch (InstantiationException e) {
            throw new DSViewServiceException(this.serviceName, e);
        } catch (IllegalAccessException e) {
            throw new DSViewServiceException(this.serviceName, e);
        }
    }

    /**
     * Shutdown does no work, so nothing started at startup is stopped here.
     */
    @Override
    public void executeShutdown() {
    }

    // -------------------------------------------------------------------
    // Code obfuscation
    // -------------------------------------------------------------------
    private static char[] toXorChars(String s) {
        // A one-character string has that character XORed with 'N'; longer strings pass through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'N');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, s = chars.length; i < s; ++i) {
            char m = 'N';
            switch (i % 5) {
                case 0:
                    m = '\u0013';
                    break;
                case 1:
                    m = '0';
                    break;
                case 2:
                    m = '_';
                    break;
                case 3:
                    m = '\u0013';
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars).intern();
    }
}
