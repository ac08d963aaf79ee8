/*
 * A Runnable that stops the EmailNotificationService singleton. If an instance is registered, it
 * logs an info message, clears the static instance and then interrupts the old service. Because
 * the instance is cleared before the interrupt, getInstance already returns null while the old
 * thread winds down, so a later Startup run creates a fresh service. With no instance registered,
 * it does nothing.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.lib.debug.Trace;

public class EmailNotificationService$Shutdown implements Runnable
{

    @Override
    public void run()
    {
        if(EmailNotificationService.getInstance() != null)
        {
            Trace.logInfo(strings[1], strings[0]);
            // Kept in a local so the service can still be interrupted after the static reference
            // is cleared.
            EmailNotificationService service = EmailNotificationService.getInstance();
            EmailNotificationService.setInstance(null);
            service.interrupt();
        }
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if(charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 13);
        }
        return charArray;
    }

    /**
     * Decodes in place by XOR with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) 0x26 : loadCounter % 5 == 1 ? (char) 14 : loadCounter % 5 == 2 ? '\b' : loadCounter % 5 == 3 ? 'd' : (char) 13);
        }
        return new String(sourceChars).intern();
    }

    private static final String strings[] = {
        decode(prepareChars("")),
        decode(prepareChars(""))
    };

}
