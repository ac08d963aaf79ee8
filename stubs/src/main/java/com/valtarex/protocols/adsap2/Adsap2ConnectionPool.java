/*
 * Stand-in for the maker's ADSAP2 library (not served by any registry): the pool of ADSAP2
 * connections to the appliances. ADSAP2 is the appliances' own protocol and no appliance is talked to
 * here: borrowObject always fails as a refused connection would.
 */
package com.valtarex.protocols.adsap2;

import java.net.ConnectException;

public class Adsap2ConnectionPool
{
    private static final Adsap2ConnectionPool INSTANCE = new Adsap2ConnectionPool();

    public static Adsap2ConnectionPool getInstance()
    {
        return INSTANCE;
    }

    /** Drops the idle connections to the address (there are none). */
    public static void clearByAddress(String address)
    {
    }

    /** @param key an Adsap2Key */
    public Object borrowObject(Object key) throws Exception
    {
        throw new ConnectException("no ADSAP2 connection to "
                + (key instanceof Adsap2Key ? ((Adsap2Key) key).getAddress() : key) + ": the ADSAP2 protocol is a stand-in");
    }

    /** Hands a borrowed connection back; null (nothing borrowed) is allowed. */
    public void returnObject(Object key, Object connection) throws Exception
    {
    }
}
