/*
 * Starts and stops a unit of work by loading a class named in classNames by reflection, creating
 * it with its no-argument constructor and running it as a Runnable via a CallerThreadExecutor.
 * classNames is decoded once at class initialisation by toXorChars followed by decodeString.
 * Startup uses entry 1 and throws a DSViewServiceException on reflection failure. Shutdown uses
 * entry 0 and only logs such failures.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskSchedulerService extends BaseDSViewCoreService{

    private Executor executor = new CallerThreadExecutor();
    @Override
    public void executeStartup() throws DSViewServiceException {
        try {
            // A ClassCastException from a class that is not a Runnable is outside this multi-catch
            // and therefore propagates unwrapped.
            executor.execute((Runnable) Class.forName(classNames[1]).newInstance());
        } catch(ClassNotFoundException | InstantiationException | IllegalAccessException cnfe) {
            throw new DSViewServiceException(serviceName, cnfe);
        }
    }
    
    @Override
    public void executeShutdown() {
        try {
            // Logging instead of throwing lets executeShutdown return, so a failing stop class
            // does not halt the caller's shutdown sequence.
            executor.execute((Runnable) Class.forName(classNames[0]).newInstance());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(TaskSchedulerService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        }
    }

    private static final String[] classNames = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    /**
     * Returns a new char array copied from the literal. Only for inputs shorter than two chars is
     * the first char XORed with 38, the same value decodeString applies at index 4, 9 and so on.
     */
    private static char[] toXorChars(String original) {
        char[] charArray = original.toCharArray();
        if(charArray.length < 2) {
          charArray[0] = (char) ((char) charArray[0] ^ 38);
        }
        return charArray;
    }
    /**
     * XORs each char in place with one of five values selected by index % 5; index 5, for example,
     * gives 5 % 5 = 0 and so 41. The string is interned before it is returned.
     */
    private static String decodeString(char[] decodePlain) {
        char[] decode = decodePlain;
        for (int decodeIndex = 0; decodeIndex < decode.length; ++decodeIndex) {
           int codeByte;
           switch(decodeIndex % 5) {
             case 0:  codeByte = 41;
                break;
             case 1:  codeByte = 37;
                break;
             case 2:  codeByte = 97;
                break;
             case 3:  codeByte = 92;
                break;
             default:  codeByte = 38;
           }
           decode[decodeIndex] = (char) ((char) decode[decodeIndex] ^ codeByte);
        }
        String decodedString = new String(decode).intern();
        return decodedString;
    }
}
