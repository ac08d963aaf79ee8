/*
 * A background daemon thread that prunes the client-to-server map shared with
 * UMGSPSessionServiceImpl. Each performTask reads the live map, collects the client IPs of entries
 * stamped more than a day ago, and removes those keys. The one running instance is held in a
 * static field that the Startup and Shutdown runnables set and clear.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.lib.util.ThreadContinuous;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Removes stale client/server entries from the client-server map at regular intervals (1 day).
 * 
 *
 */
public class UMGClientServerHouseKeeper extends ThreadContinuous {

    private static UMGClientServerHouseKeeper instance;

    private static final String threadName = decodeString(toChars(""));

    /**
     * Refreshed from UMGSPSessionServiceImpl on each task, so it is the very map the service
     * updates.
     */
    Map<String, ClientServerIPVO> clientServerMap;

    public UMGClientServerHouseKeeper() {
        // Passes 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, to ThreadContinuous. The thread
        // runs at minimum priority and as a daemon, so it does not keep the JVM alive.
        super(24 * 60 * 60 * 1000L);
        setPriority(MIN_PRIORITY);
        setDaemon(true);
        setName(threadName);
    }

    @Override
    protected void performTask() {
        clientServerMap = UMGSPSessionServiceImpl.getClientServerMap();
        // For example, an entry stamped 25 hours ago falls below this cutoff and is removed; one
        // stamped 23 hours ago stays.
        long expiredTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000L; // Last 1 day
        
        List<String> clientStamps = new ArrayList<String>();
        for (Map.Entry<String, ClientServerIPVO> entry : clientServerMap.entrySet()) {
            ClientServerIPVO entryValue = entry.getValue();
            if (entryValue.getTimeStamp() < expiredTime) {
                clientStamps.add(entryValue.getClientIP());
            }
        }
        // Removal runs in a second pass, after the entry set has been walked, and uses the client
        // IP held in each expired value as the key.
        for (String key : clientStamps) {
            clientServerMap.remove(key);
        }
    }

    /**
     * @return singleton instance of the house keeper thread (or null if not running)
     */
    static UMGClientServerHouseKeeper getInstance() {
        return instance;
    }

    /**
     * Sets the singleton instance.
     * 
     * @param i the instance
     * 
     * @return the instance
     */
    static UMGClientServerHouseKeeper setInstance(UMGClientServerHouseKeeper i) {
        instance = i;
        return i;
    }
    
    private static char[] toChars(String str) {
        char []c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x39;
        }
        return c;
    }
    
    private static String decodeString(char[] c) {
        char []buffer = c;
        final char[] keys={85, 97, 27, 49, 57};
        int len = buffer.length;
        for (int i=0; i < len; ++i) {
            buffer[i] ^= keys[i%5];
        }
        return new String(buffer).intern();
    }
}
