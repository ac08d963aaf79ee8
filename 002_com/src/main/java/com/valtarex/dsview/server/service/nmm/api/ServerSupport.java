/*
 * Looks up servers for an API call and returns them converted by NmmServerHelper. getByQuery reads
 * a nested criteria map. One single-entry form is answered with this server alone through
 * getLocalServers. Any other form becomes a list of attribute names plus a parallel parameter
 * array for DSViewServer.findAll. Database work goes through the injected static
 * TransactionManager, and handled failures are logged and rethrown as DSViewException with code
 * 1005 for bad criteria, 1001 for an unreadable value and 1 for lookup or conversion errors.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MappingConstantsHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmServerHelper;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerSupport
{
    /**
     * Because the field is static, Guice fills it only through static injection; findAll,
     * getThisServer and every conversion call use it.
     */
    @Inject
    protected static TransactionManager tranz;
    /**
     * Assigned in the static block below, which runs after the string table initializer because
     * static initializers run in source order.
     */
    private static final Logger logger;
    /**
     * Shared table of log text, exception messages and map keys: getByQuery uses indices 0 to 44
     * and getLocalServers uses 45 to 56, each index once.
     */
    private static final String[] encodedStrings = {
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), decodeChars(prepareChars(""))
    };

    static
    {
        // The logger name passes through the same two steps as the table entries.
        logger = Logger.getLogger(decodeChars(prepareChars("")));
    }

    public ServerSupport()
    {
    }

    public static List getByQuery(Nmm nmm, Map criteria)
        throws DSViewException
    {
        // The real criteria sit in a nested map under the key at index 38, and only the local
        // branch receives the outer map.
        Map _criteria = (Map)criteria.get(encodedStrings[38]);
        String attributes = null;
        Object selectors[] = null;
        List params = new ArrayList();
        // The local branch is taken only when the nested map has exactly one entry, an entry
        // exists under index 10, and the value under index 23 equals index 19. An empty nested map
        // therefore goes down the query branch and fails at the attributes check.
        if(_criteria.size() != 1 || _criteria.get(encodedStrings[10]) == null || !((String)_criteria.get(encodedStrings[23])).equals(encodedStrings[19]))
        {
            // Declared outside the try so the catch can name the criterion whose value failed to
            // read.
            String key = null;
            try
            {
                String nmmKey;
                for(Iterator iter = _criteria.entrySet().iterator(); iter.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)iter.next();
                    key = (String)entry.getKey();
                    nmmKey = null;
                    // Each recognised key adds one attribute name and one parameter in the same
                    // pass, so the n-th name and the n-th selector belong together.
                    if(key.equals(encodedStrings[31]))
                    {
                        nmmKey = encodedStrings[22];
                        params.add(MapHelper.getMapValueAsLong(_criteria, encodedStrings[7]));
                    } else
                    if(key.equals(encodedStrings[25]))
                    {
                        nmmKey = encodedStrings[20];
                        params.add(MapHelper.getMapValueAsString(_criteria, encodedStrings[3]));
                    } else
                    if(key.equals(encodedStrings[16]))
                    {
                        nmmKey = encodedStrings[11];
                        params.add(MapHelper.getMapValueAsInteger(_criteria, encodedStrings[40]));
                    } else
                    if(key.equals(encodedStrings[44]))
                    {
                        nmmKey = encodedStrings[27];
                        params.add(MapHelper.getMapValueAsString(_criteria, encodedStrings[18]));
                    } else
                    if(key.equals(encodedStrings[4]))
                    {
                        nmmKey = encodedStrings[37];
                        // This value is taken from the entry itself and mapped to a numeric role,
                        // while the other values are read back from the map through MapHelper.
                        params.add(new Integer(MappingConstantsHelper.getServerRole((String)entry.getValue())));
                    } else
                    if(key.equals(encodedStrings[32]))
                        continue;
                    else
                    {
                        logger.log(Level.SEVERE, nmm + encodedStrings[30] + encodedStrings[2] + encodedStrings[34] + key);
                        // An unrecognised key stops the whole query with code 1005 instead of
                        // being ignored.
                        throw new DSViewException(encodedStrings[17] + key, 1005);
                    }
                    // Names are joined with the separator at index 21; criteria A, B and C yield A
                    // sep B sep C, with no leading separator.
                    attributes = attributes != null ? attributes + encodedStrings[21] + nmmKey : nmmKey;
                }

            }
            catch(NmmOperationException nmmOperationException)
            {
                logger.log(Level.SEVERE, nmm + encodedStrings[26] + encodedStrings[15] + encodedStrings[6] + key + " " + nmmOperationException);
                // Raised when MapHelper cannot read a value as the expected type, and code 1001
                // separates this case from unknown keys.
                throw new DSViewException(encodedStrings[12] + key, 1001);
            }
            // Null here means no entry produced a name, for example when every entry was the
            // skipped key.
            if(attributes == null)
            {
                logger.log(Level.SEVERE, nmm + encodedStrings[24] + encodedStrings[14] + encodedStrings[35]);
                throw new DSViewException(encodedStrings[39], 1005);
            }
            selectors = params.toArray();
            List servers = null;
            ArrayList result = new ArrayList();
            try
            {
                servers = DSViewServer.findAll(tranz, attributes, selectors);
                String ownerName = null;
                // Optional value, read with null as its default.
                ownerName = MapHelper.getMapValueAsString(_criteria, encodedStrings[41], null);
                DSViewServer serverBEmf;
                // Conversion runs in the loop's update clause, so the result holds NmmServerHelper
                // objects, not DSViewServer rows, in findAll order.
                for(Iterator i = servers.iterator(); i.hasNext(); result.add(NmmServerHelper.convertDSViewServer(tranz, serverBEmf)))
                {
                    serverBEmf = (DSViewServer)i.next();
                    // With an owner given, only role 1 servers matching the primary address or role 2 servers matching the backup address are kept
                    if(ownerName != null)
                    {
                        if(serverBEmf.getRole() == 1)
                        {
                            if(!ownerName.equalsIgnoreCase(serverBEmf.getPrimaryAddress()))
                                continue;
                        } else
                        if(serverBEmf.getRole() != 2 || !ownerName.equalsIgnoreCase(serverBEmf.getBackupAddress()))
                            continue;
                    }
                }

            }
            catch(SQLException e)
            {
                // Database and conversion failures are both traced, logged and rethrown with code
                // 1, so a caller cannot tell them apart by code alone.
                Trace.logError(encodedStrings[8], encodedStrings[42], e);
                logger.log(Level.SEVERE, nmm + encodedStrings[28] + encodedStrings[0] + encodedStrings[33] + e.getMessage());
                throw new DSViewException(encodedStrings[9], 1);
            }
            catch(NmmOperationException e)
            {
                Trace.logError(encodedStrings[29], encodedStrings[5], e);
                logger.log(Level.SEVERE, nmm + encodedStrings[43] + encodedStrings[36] + encodedStrings[13] + e.getMessage());
                throw new DSViewException(encodedStrings[1], 1);
            }
            return result;
        } else
        {
            // Receives the outer map, not the nested criteria.
            return getLocalServers(nmm, criteria);
        }
    }

    /**
     * Answers with this server only: the getThisServer result is wrapped in a one-element list and
     * converted, so a normal return holds exactly one entry.
     */
    private static List getLocalServers(Nmm nmm, Map criteria)
        throws DSViewException
    {
        List servers = new ArrayList();
        List returnValue = new ArrayList();
        try
        {
            servers.add(DSViewServer.getThisServer(tranz));
            DSViewServer serverBEmf;
            for(Iterator it = servers.iterator(); it.hasNext(); returnValue.add(NmmServerHelper.convertDSViewServer(tranz, serverBEmf)))
                serverBEmf = (DSViewServer)it.next();

        }
        catch(NmmOperationException e)
        {
            Trace.logError(encodedStrings[55], encodedStrings[47], e);
            logger.log(Level.SEVERE, nmm + encodedStrings[45] + encodedStrings[51] + encodedStrings[53] + e.getMessage());
            throw new DSViewException(encodedStrings[54], 1);
        }
        catch(Exception e)
        {
            Trace.logError(encodedStrings[56], encodedStrings[52], e);
            logger.log(Level.SEVERE, nmm + encodedStrings[46] + encodedStrings[49] + encodedStrings[48] + e.getMessage());
            throw new DSViewException(encodedStrings[50], 1);
        }
        return returnValue;
    }

    public static List getByWildcard(Nmm nmm, Map criteria)
        throws DSViewException
    {
        return new ArrayList();
    }

    /**
     * Arrays shorter than two characters get an extra XOR with 0x36 on the first character before
     * decodeChars runs.
     */
    private static char[] prepareChars(String str)
    {
        char chars[] = str.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x36;
        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeChars(char chars[])
    {
        int n = chars.length;
        for(int i = 0; i < n; i++)
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? ((int) (i % 5 != 3 ? (short)54 : (short)2)) : 24 : 84 : 22;

        // Interning lets equal table entries share one String instance.
        return (new String(chars)).intern();
    }

}
