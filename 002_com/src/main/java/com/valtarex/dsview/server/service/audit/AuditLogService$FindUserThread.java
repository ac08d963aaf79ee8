package com.valtarex.dsview.server.service.audit;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

public class AuditLogService$FindUserThread implements Runnable
{

    AuditLogService$FindUserThread(AuditLogEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void run()
    {
        String userName = entry.getUserName();
        if(Trace.isTraceEnabled())
            Trace.logInfo(strings[3], strings[4].concat(String.valueOf(String.valueOf(userName))));
        try
        {
            Domain domain = entry.getDomain();
            if(domain == null)
                domain = Domain.findTopLevelDomain();
            User user = null;
            if(userName != null)
                user = User.find(strings[8], new Object[] {
                    domain, userName
                });
            if(user != null)
            {
                if(Trace.isTraceEnabled())
                    Trace.logInfo(strings[6], strings[0].concat(String.valueOf(String.valueOf(userName))));
                entry.setUser(user);
            }
            if(user == null || Handler.cp)
            {
                if(Trace.isTraceEnabled())
                    Trace.logInfo(strings[7], strings[1].concat(String.valueOf(String.valueOf(userName))));
            }
        }
        catch(SQLException se)
        {
            if(Trace.isTraceEnabled())
                Trace.logError(strings[2], strings[5].concat(String.valueOf(String.valueOf(userName))));
        }
        AuditLogService.processEntry(entry);
    }

    @Override
    public String toString()
    {
        return strings[9];
    }

    private static char[] prepareChars(String in) {
        char[] charArray = in.toCharArray();
        if(charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 110);
        }
        return charArray;
    }

    private static String decode(char[] sourceChars) {
        int index = 0;
        // load the end index
        int endIndex = sourceChars.length;
        // XOR each character with a key that repeats every five positions
        for (int loadCounter = index; loadCounter < endIndex; loadCounter++) {
            sourceChars[loadCounter] ^= (loadCounter % 5 == 0 ? (char) 0x14 : loadCounter % 5 == 1 ? (char) 0x48 : loadCounter % 5 == 2 ? (char) 0x64 : loadCounter % 5 == 3 ? (char) 0x32 : (char) 110);
        }
        return new String(sourceChars).intern();
    }

    AuditLogEntry entry;

    private static final String strings[] = {
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars(""))
    };

}
