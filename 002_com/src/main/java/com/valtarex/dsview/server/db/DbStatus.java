/*
 * Keeps a map of open JDBC connections to text descriptions and builds a sorted report of them for
 * diagnostics. A single instance, built once during static initialization, owns connectionsByKey.
 * Every access to that map synchronizes on the map itself. closeAllConnections empties the map and
 * closes each connection. getConnectionIds reads each connection's id and occupancy through a
 * chain of reflective calls, so it needs no compile-time type beyond Connection. A debug level,
 * read once from a system property with a default of 0, decides whether connections with id -1
 * appear in the report.
 */
package com.valtarex.dsview.server.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DbStatus {
    private static final DbStatus instance;
    private static final int debugLevel;
    
    private Method connectionMethod;
    private Method connectionFlagMethod;

    /**
     * Keys are cast to Connection in closeAllConnections and values to String in getConnectionIds;
     * callers must lock on this map.
     */
    private Map connectionsByKey = new HashMap();
    
    static void closeAllConnections() {
        // Close all of the connections we've created.
        List connections;
        // The keys are copied and the map cleared under the lock, and the connections are closed
        // only after the lock is released, so a slow close never blocks other users of the map; a
        // failure on one connection is swallowed so the remaining ones still get closed.
        synchronized (instance.connectionsByKey) {
            connections = new ArrayList(instance.connectionsByKey.keySet());
            instance.connectionsByKey.clear();
        }
        
        for (Iterator i = connections.iterator(); i.hasNext();) {
            Connection connection = (Connection) i.next();
            try {
                connection.close();
            } catch (Exception e) {}
        }
    }
    
    public static List getConnectionIds() {
        List connectionIds = new ArrayList();
        Map connections;
        synchronized (instance.connectionsByKey) {
            // The reflective calls below run on this copy, so the lock is held only while copying.
            connections = new HashMap(instance.connectionsByKey);
        }

        for (Iterator i = connections.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String compoundDescription = (String) entry.getValue();

            try {
                Method getPrimaryMethod = entry.getKey().getClass().getMethod(encodedStrings[6]);
                Object primaryConnection = getPrimaryMethod.invoke(entry.getKey());
                Class problemSubClass = primaryConnection.getClass();

                Method getIdMethod = problemSubClass.getMethod(encodedStrings[5]);
                Object connectionId = getIdMethod.invoke(primaryConnection);
                
                // Connections with id -1 are only listed at a higher debug level
                boolean listed = false;
                // new Integer(-1).equals matches only an Integer, so an id returned as any other
                // type counts as not -1 and is always listed.
                if (debugLevel > 1 || !connectionId.equals(new Integer(-1))) {
                    compoundDescription += encodedStrings[2];
                    compoundDescription += connectionId;
                    listed = true;
                }

                Method getLifecycleMethod = problemSubClass.getMethod(encodedStrings[3]);

                Object problemLifecycle = getLifecycleMethod.invoke(primaryConnection);
                Method getHelperMethod = problemLifecycle.getClass().getMethod("");
                Object problemHelper = getHelperMethod.invoke(problemLifecycle);
                
                Method getOccupancyMethod = problemHelper.getClass().getMethod("");                
                Object problemOccupancy = getOccupancyMethod.invoke(problemHelper);
                
                // A nonzero occupancy is written in front of the description rather than after it.
                if (!problemOccupancy.equals(new Integer(0))) {
                    compoundDescription = encodedStrings[4] + problemOccupancy + encodedStrings[0] + compoundDescription;
                }

                if (listed) {
                    connectionIds.add(compoundDescription);
                }
            } catch (Exception e) {
                // Any failure along the reflective chain still adds an entry with a suffix, even
                // for a connection that would otherwise have been left out.
                connectionIds.add(compoundDescription + encodedStrings[1]);
            }
        }
        
        // Natural String order makes the result independent of HashMap iteration order.
        Collections.sort(connectionIds);
        
        return connectionIds;
    }
    
    // Look up the Connection methods reflectively
    private DbStatus() {
        // If either lookup fails, the stack trace is printed and that field stays null, but
        // construction still completes.
        try {
            connectionMethod = Connection.class.getMethod(encodedStrings[8]);
            connectionFlagMethod = Connection.class.getMethod(encodedStrings[7], boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static final String encodedStrings[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    static {
        // This block sits after encodedStrings because static initializers run in textual order
        // and the constructor reads that array.
        instance = new DbStatus();
        debugLevel = Integer.getInteger(decodeString(decodeChars("")), 0);
    }
    
    /**
     * Input shorter than two chars has its first char XORed with 67 before it reaches
     * decodeString.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
        chars[0] ^= 67;
        };
        return chars;
    }
    /**
     * Changes the given array in place: each char is XORed with a key chosen by its index modulo 5
     * (18, 13, 31, 31, then 67). The result is interned so that equal strings share one instance.
     */
    private static String decodeString(char[] chars) {
        char[] buf = chars;
        for (int i = 0, n = buf.length; i < n; i++) {
        switch (i % 5) {
    case 0:buf[i] ^= 18;break;
    case 1:buf[i] ^= 13;break;
    case 2:buf[i] ^= 31;break;
    case 3:buf[i] ^= 31;break;
    default:buf[i] ^= 67;break;
        }
        };
        return new String(buf).intern();
    }
}
