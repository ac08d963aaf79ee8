/*
 * Builds the list of RSA configuration records for the DSView servers whose role is not zero,
 * reporting failures into the ActionErrors supplied at construction. getRsaConfigRecords returns
 * the list, possibly empty or partial, instead of throwing on SQL failure. A null server list is
 * only logged, while an SQL failure is logged and added to those errors, and the records gathered
 * so far are kept.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AuthRsaViewConfigAction$RsaConfigSource {

    /**
     * The caller's error collection; this class only adds to it.
     */
    private org.apache.struts.action.ActionErrors errors;
    private static final String strings[] = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    public AuthRsaViewConfigAction$RsaConfigSource(ActionErrors errors)
    {
        this.errors = errors;
    }

    public List getRsaConfigRecords()
    {
        Trace.logInfo(strings[3], strings[8]);
        List rsaRecords = new ArrayList();
        try
        {
            Trace.logInfo(strings[10], strings[1]);
            List dsviewServers = DSViewServer.findAll();
            // A null result from findAll is logged but not added to errors, so the caller sees an
            // empty list with no message.
            if (dsviewServers == null)
            {
                Trace.logError(strings[9], strings[7]);
            } else
            {
                Trace.logInfo(strings[4], strings[11]);
                for (Iterator it = dsviewServers.iterator(); it.hasNext();)
                {
                    DSViewServer dsviewServer = (DSViewServer)it.next();
                    try
                    {
                        // Servers with role 0 are skipped; any other role produces one record.
                        if (dsviewServer.getRole() != 0)
                            rsaRecords.add(AuthRsaViewConfigAction.createRsaConfigRecord(dsviewServer));
                    }
                    catch (SQLException e)
                    {
                        // Rethrown so the outer handler logs it and ends the whole scan, not just
                        // this server.
                        throw e;
                    }
                    // When Handler.altFlow is set, only the first server is examined.
                    if (Handler.altFlow)
                        break;
                }

            }
        }
        catch (SQLException e)
        {
            Trace.logError(strings[2], strings[5], e);
            errors.add(strings[0], new ActionError(strings[6]));
        }
        return rsaRecords;
    }
    static private char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 99;
        }
        return chars;
    }

    /**
     * Same positional five-key XOR as the other string helpers, here with keys 73, 4, 124, 32 and
     * 99 chosen by index modulo 5.
     */
    static private String xorDecode(char[] chars)
    {
        for(int i = 0, len = chars.length; i < len; i++)
        {
            switch(i % 5)
            {
            case 0:
                chars[i] ^= 73;
                break;
            case 1:
                chars[i] ^= 4;
                break;
            case 2:
                chars[i] ^= 124;
                break;
            case 3:
                chars[i] ^= 32;
                break;
            default:
                chars[i] ^= 99;
                break;
            }
        }
        return new String(chars).intern();
    }
}
