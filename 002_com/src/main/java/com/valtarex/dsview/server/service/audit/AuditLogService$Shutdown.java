package com.valtarex.dsview.server.service.audit;

import com.valtarex.lib.debug.Trace;

public class AuditLogService$Shutdown implements Runnable
{

    @Override
    public void run()
    {
        if(AuditLogService.getInstance() != null)
        {
            Trace.logInfo(strings[1], strings[0]);
            AuditLogService service = AuditLogService.getInstance();
            AuditLogService.setInstance(null);
            if(AuditLogService.getPrimaryResource() != null)
                AuditLogService.getPrimaryResource().close();
            if(AuditLogService.getSecondaryResource() != null)
                AuditLogService.getSecondaryResource().close();
            service.stopThread();
        }
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if(charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 4);
        }
        return charArray;
    }

    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? 'p' : loadCounter % 5 == 1 ? '4' : loadCounter % 5 == 2 ? 'Z' : loadCounter % 5 == 3 ? 'Z' : 4);
        }
        return new String(sourceChars).intern();
    }

    private static final String strings[] = {
        decode(prepareChars("")),
        decode(prepareChars(""))
    };

}
