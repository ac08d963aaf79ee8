/*
 * Stand-in for the maker's ADSAP2 library (not served by any registry): the server end of ADSAP2,
 * where appliances connect to the management server. The protocol is the appliances' own, so the
 * stand-in keeps its settings and state and opens no port.
 */
package com.valtarex.protocols.adsap2;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

public class Adsap2Server
{
    private volatile boolean active;

    private String[] ciphers = new String[0];

    /**
     * @param privateKeys the server's keys
     * @param certificateChains the chain of each key
     * @param callback the handler of the appliances' requests (never called here)
     */
    public Adsap2Server(List<PrivateKey> privateKeys, List<X509Certificate[]> certificateChains, Object callback)
    {
    }

    public void setCiphers(String[] ciphers)
    {
        this.ciphers = ciphers.clone();
    }

    /** Starts serving (here: marks the service active). */
    public void startService() throws ExceptionRequestFailed
    {
        active = true;
    }

    public void stopService()
    {
        active = false;
    }

    public boolean isServiceActive()
    {
        return active;
    }
}
