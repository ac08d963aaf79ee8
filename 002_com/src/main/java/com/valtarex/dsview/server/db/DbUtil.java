/*
 * Provides static database helpers: replacing the data source, pulling the server id out of an id,
 * and producing an id whose low byte is this server's id. setDataSource ties into DbStatus by
 * closing every tracked connection before it installs a new source. getNextId keeps one cached id
 * in static fields and recomputes it only when DSViewDatabase reports a different last state
 * change.
 */
package com.valtarex.dsview.server.db;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.sql.DataSource;

public class DbUtil {
    @Inject
    public static TransactionManager tranz;

    @Inject
    public TransactionManager transaction;
    
    /**
     * Holds -1 until the first refresh; cachedStateChange starts at 0, so the first call refreshes
     * only if the reported state change is not 0.
     */
    private static long cachedId = -1L;
    private static long cachedStateChange;
    
    private static DataSource dataSource;
    
    private static int dataSourceMode;
    
    private static ThreadLocal threadState = new ThreadLocal();
    
    /**
     * Sources are compared by reference, so passing the current source does nothing. Otherwise the
     * field is cleared first, the old connections are closed, the mode is read again from a system
     * property, and only then is the new source installed.
     */
    public static void setDataSource(DataSource newDataSource) {
        if (newDataSource != dataSource) {
            dataSource = null;
            DbStatus.closeAllConnections();
            dataSourceMode = Integer.getInteger(encodedStrings[0], 0);
            dataSource = newDataSource;
        }
    }
    
    /**
     * Keeps the low 8 bits: 0x1234 (4660) gives 0x34 (52).
     */
    public static int getServerId(long target) {
        return (int)target & 0xFF;
    }
    
    /**
     * Synchronized so that the cache check and the refresh happen as one step; between state
     * changes every call returns the same value. On refresh, a failed query or server lookup is
     * swallowed and leaves 0. Example: idValue 5 and serverId 3 give (1280 & ~0xFF) + 3 = 1283.
     */
    public static synchronized long getNextId(TransactionManager transaction, String attribute) throws ExceptionRequestFailed {
        long stateChange = DSViewDatabase.getLastStateChange();
        
        long idValue = 0;
        
        EntityManager entityManager = transaction.getEntityManager();

        if (stateChange != cachedStateChange) {
            try {
                Query q = entityManager.createNativeQuery(encodedStrings[1]);
                idValue = Long.parseLong(q.getResultList().get(0).toString());
            } catch(Exception e) {}
            long serverId = 0;
            try {
                serverId = DSViewServer.getThisServer(transaction).getOid();
            } catch(Exception e) {}
            // The low byte of the id carries this server's id
            cachedId = ((idValue * 256) & ~0xFF) + serverId;
            cachedStateChange = stateChange;
        }
        
        return cachedId;
    }
    
    private static final String encodedStrings[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
        };
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
        chars[0] ^= 46;
        };
        return chars;
    }
    private static String decodeString(char[] chars) {
        char[] buf = chars;
        for (int i = 0, n = buf.length; i < n; i++) {
        switch (i % 5) {
    case 0:buf[i] ^= 46;break;
    case 1:buf[i] ^= 84;break;
    case 2:buf[i] ^= 13;break;
    case 3:buf[i] ^= 25;break;
    default:buf[i] ^= 46;break;
        }
        };
        return new String(buf).intern();
        }
}
