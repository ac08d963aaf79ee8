/*
 * A Runnable that creates, registers and starts an EmailNotificationService when none is
 * registered, and does nothing otherwise. It pairs with the Shutdown runnable, which clears the
 * instance so that this one can start a new service.
 */
package com.valtarex.dsview.server.service.audit;

import com.valtarex.lib.debug.Trace;

public class EmailNotificationService$Startup implements Runnable
{

    @Override
    public void run()
    {
        if(EmailNotificationService.getInstance() == null)
        {
            Trace.logInfo(strings[0], strings[1]);
            // Registered before start, so getInstance already returns the new service while it
            // starts.
            EmailNotificationService.setInstance(new EmailNotificationService());
            EmailNotificationService.getInstance().start();
        }
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if(charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 72);
        }
        return charArray;
    }

    /**
     * XORs each character in place with a key chosen by position modulo five, then interns the
     * string.
     */
    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) '(' : loadCounter % 5 == 1 ? '1' : loadCounter % 5 == 2 ? '\f' : loadCounter % 5 == 3 ? 'L' : (char) 72);
        }
        return new String(sourceChars).intern();
    }

    private static final String strings[] = {
        decode(prepareChars("")),
        decode(prepareChars(""))
    };

}
