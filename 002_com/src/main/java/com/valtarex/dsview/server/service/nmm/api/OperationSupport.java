/*
 * Static helpers for plug-in requests. They resolve an authentication token to a User through
 * ClientSessionSupport session lookup, and test whether a unit has a connection of a given type by
 * counting UnitConnection rows. The message and query text come from a table built at class load,
 * where each literal passes through prepareChars and then decodeChars.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.sql.SQLException;

public class OperationSupport
{
    /**
     * Index 2 is the query handed to UnitConnection.count, and indices 0 and 1 are the error title
     * and the message prefix.
     */
    private static final String encodedStrings[] = {
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars(""))
    };

    private OperationSupport()
    {
    }

    public static User getUser(Nmm nmm, String authenticationToken)
    {
        // Returns null when nmm is null or the token has no session; otherwise the session is
        // looked up a second time to return its user.
        return (nmm == null || !isRequestFromPlugInUser(nmm, authenticationToken)) ? null : ClientSessionSupport.getUserBySessionId(nmm, authenticationToken);
    }

    public static boolean isRequestFromPlugInUser(Nmm nmm, String authenticationToken)
    {
        return nmm != null && authenticationToken != null && ClientSessionSupport.getUserBySessionId(nmm, authenticationToken) != null;
    }

    public static boolean hasAtLeastOneConn(Nmm nmm, Unit unit, int connectionTypeID)
    {
        int count = 0;
        try
        {
            // The unit and the boxed type ID fill the query parameters in that order, and a SQL
            // failure is reported with the unit name and treated as no connection.
            count = UnitConnection.count(encodedStrings[2], new Object[] {
                unit, new Integer(connectionTypeID)
            });
        } catch (SQLException e)
        {
            String msg = encodedStrings[1] + unit.getName();
            DebugHelper.showErrorMsg(nmm, encodedStrings[0], msg, e);
            return false;
        }
        return count > 0;
    }

    private static char[] prepareChars(String str)
    {
        char chars[] = str.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 5;
        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeChars(char chars[])
    {
        int n = chars.length;
        for(int i = 0; i < n; i++)
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? ((int) (i % 5 != 3 ? (short)5 : (short)16)) : 92 : 17 : 93;

        return (new String(chars)).intern();
    }
}
