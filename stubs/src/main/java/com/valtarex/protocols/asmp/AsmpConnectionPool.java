/*
 * Stand-in for the maker's ASMP library (not served by any registry): the pool of ASMP sessions to
 * the appliances. ASMP is the appliances' own management protocol and no appliance is talked to here:
 * borrowObject always fails as a refused connection would.
 */
package com.valtarex.protocols.asmp;

import java.net.ConnectException;

public class AsmpConnectionPool
{
    private static final AsmpConnectionPool INSTANCE = new AsmpConnectionPool();

    public static AsmpConnectionPool getInstance()
    {
        return INSTANCE;
    }

    /** Drops the idle sessions to the address (there are none). */
    public static void clearByAddress(String address)
    {
    }

    /** @param key an AsmpKey */
    public Object borrowObject(Object key) throws Exception
    {
        throw new ConnectException("no ASMP session to " + (key instanceof AsmpKey ? ((AsmpKey) key).getAddress() : key)
                + ": the ASMP protocol is a stand-in");
    }

    /** Hands a borrowed session back; null (nothing borrowed) is allowed. */
    public void returnObject(Object key, Object session) throws Exception
    {
    }
}
