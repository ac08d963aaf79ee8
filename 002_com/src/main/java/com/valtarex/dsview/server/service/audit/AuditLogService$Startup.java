package com.valtarex.dsview.server.service.audit;

import com.valtarex.lib.debug.Trace;

public class AuditLogService$Startup implements Runnable
{

    @Override
    public void run()
    {
        if(AuditLogService.getInstance() == null)
        {
            Trace.logInfo(strings[1], strings[0]);
            AuditLogService.setInstance(new AuditLogService());
            AuditLogService.getInstance().start();
        }
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if(charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 15);
        }
        return charArray;
    }

    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) 0x1e : loadCounter % 5 == 1 ? (char) 0x46 : loadCounter % 5 == 2 ? (char) 0x4e : loadCounter % 5 == 3 ? (char) 0x7d : (char) 0x0f);
        }
        return new String(sourceChars).intern();
    }

    private static final String strings[] = {
        decode(prepareChars("")),
        decode(prepareChars(""))
    };

}
