/*
 * Stand-in for the maker's ASMP library (not served by any registry): a session of the appliances'
 * management protocol. No appliance is talked to here, so a session is never opened (see
 * AsmpConnectionPool).
 */
package com.valtarex.protocols.asmp;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class ThreadAsmpSession
{
    private final Map<Object, Object> sessionMap = new HashMap<Object, Object>();

    private final InetAddress localIpAddress;

    private String username;

    ThreadAsmpSession(InetAddress localIpAddress)
    {
        this.localIpAddress = localIpAddress;
    }

    /** The address of this end of the session. */
    public InetAddress getLocalIpAddress()
    {
        return localIpAddress;
    }

    /** Values that callers keep with the session while it lives. */
    public Map<Object, Object> getSessionMap()
    {
        return sessionMap;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
