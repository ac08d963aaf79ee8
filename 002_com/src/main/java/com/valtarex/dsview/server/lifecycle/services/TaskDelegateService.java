/*
 * Starts and stops a unit of work by reflectively loading a class named in classNames,
 * instantiating it with its no-argument constructor and running it as a Runnable through a
 * CallerThreadExecutor. classNames is decoded a single time during class initialisation, with each
 * literal going through toXorChars and then decodeString. Startup uses entry 1 and turns a missing
 * class, a failed instantiation or denied access into a DSViewServiceException. Shutdown uses
 * entry 0 and reports the same three failures to both loggers without throwing.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.lib.debug.Trace;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskDelegateService extends BaseDSViewCoreService {

    private Executor executor = new CallerThreadExecutor();
    @Override
    public void executeStartup() throws DSViewServiceException {
        try {
            // The three catch blocks below all wrap the cause the same way. A class that is not
            // Runnable throws ClassCastException, which none of them catch.
            executor.execute((Runnable) Class.forName(classNames[1]).newInstance());
        } catch(InstantiationException instanceEx) {
            throw new DSViewServiceException(serviceName, instanceEx);
        } catch(IllegalAccessException iae) {
            throw new DSViewServiceException(serviceName, iae);
        }  catch(ClassNotFoundException iae) {
            throw new DSViewServiceException(serviceName, iae);
        }
    }
    
    @Override
    public void executeShutdown() {
        try {
            // Each failure is logged with serviceName as the message and the exception attached,
            // then sent to Trace under LOG_SHUTDOWN_CONTEXT. Nothing is rethrown, so shutdown
            // always returns normally for these three cases.
            executor.execute((Runnable) Class.forName(classNames[0]).newInstance());
        } catch (InstantiationException ex) {
            Logger.getLogger(TaskDelegateService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        } catch (IllegalAccessException ex) {
            Logger.getLogger(TaskDelegateService.class.getName()).log(Level.SEVERE, serviceName, ex);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, ex.getMessage());
        } catch(ClassNotFoundException cnfe) {
            Logger.getLogger(TaskDelegateService.class.getName()).log(Level.SEVERE, serviceName, cnfe);
            Trace.logError(LOG_SHUTDOWN_CONTEXT, cnfe.getMessage());
        }
    }

    private static final String[] classNames = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    /**
     * Copies the literal into a new char array. Only when the input has fewer than two chars is
     * the first char XORed with 113, the same value decodeString uses at every index where index %
     * 5 is 4.
     */
    private static char[] toXorChars(String original) {
        char[] charArray = original.toCharArray();
        if(charArray.length < 2) {
          charArray[0] = (char) ((char) charArray[0] ^ 113);
        }
        return charArray;
    }
    /**
     * Each char is XORed in place with a value picked by index % 5; index 8, for example, gives 8
     * % 5 = 3 and so 15. The array passed in is modified directly, and the resulting string is
     * interned.
     */
    private static String decodeString(char[] decodePlain) {
        char[] decode = decodePlain;
        for (int decodeIndex = 0; decodeIndex < decode.length; ++decodeIndex) {
           int codeByte;
           switch(decodeIndex % 5) {
             case 0:  codeByte = 48;
                break;
             case 1:  codeByte = 102;
                break;
             case 2:  codeByte = 53;
                break;
             case 3:  codeByte = 15;
                break;
             default:  codeByte = 113;
           }
           decode[decodeIndex] = (char) ((char) decode[decodeIndex] ^ codeByte);
        }
        String decodedString = new String(decode).intern();
        return decodedString;
    }
}
