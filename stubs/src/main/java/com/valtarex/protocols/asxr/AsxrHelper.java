/*
 * Stand-in for the maker's ASXR library (not served by any registry): the SOAP services that the
 * appliances offer over their own ASXR transport. No appliance is talked to here: the credentials are
 * looked up, then every request fails.
 */
package com.valtarex.protocols.asxr;

import java.io.IOException;
import java.rmi.RemoteException;

public final class AsxrHelper
{
    private static volatile AsxrCredentialFactory credentialFactory;

    private AsxrHelper()
    {
    }

    public static void setCredentialFactory(AsxrCredentialFactory factory)
    {
        credentialFactory = factory;
    }

    /** The appliance's identity, asked of the host's ASXR service. */
    public static AsxrId getId(String host) throws IOException
    {
        throw new IOException("no ASXR answer from " + host + ": the ASXR protocol is a stand-in");
    }

    /**
     * A client stub of the named service on the appliance that the source (a unit, an address, ...)
     * stands for.
     */
    public static Object locateService(Object source, String serviceName, Class<?> stubClass) throws RemoteException
    {
        AsxrCredentials credentials = credentialFactory == null ? null : credentialFactory.getCredentials(source);
        if (credentials == null)
        {
            throw new RemoteException("no ASXR credentials for " + source);
        }
        throw new RemoteException("no " + serviceName + " service at " + credentials.getAddress()
                + ": the ASXR protocol is a stand-in");
    }
}
