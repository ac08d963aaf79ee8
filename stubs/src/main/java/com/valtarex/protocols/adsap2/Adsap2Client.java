/*
 * Stand-in for the maker's ADSAP2 library (not served by any registry): a connection to an
 * appliance's ADSAP2 service. No appliance is talked to here, so Adsap2ConnectionPool never hands one
 * out.
 */
package com.valtarex.protocols.adsap2;

import java.io.IOException;

public class Adsap2Client
{
    private Adsap2Client()
    {
    }

    /** Removes the certificates that the appliance holds for this server. */
    public void clearCertificates() throws IOException
    {
        throw new IOException("the ADSAP2 protocol is a stand-in");
    }
}
