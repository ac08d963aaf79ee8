/*
 * Stand-in for the maker's ASXR library (not served by any registry): what the server signs in to an
 * appliance's ASXR services with: the address, the server's key and chain, and the appliance's
 * certificates to trust.
 */
package com.valtarex.protocols.asxr;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class AsxrCredentials
{
    private final String address;

    private final PrivateKey privateKey;

    private final X509Certificate[] certificateChain;

    private final X509Certificate[] trustedCertificates;

    public AsxrCredentials(String address, PrivateKey privateKey, X509Certificate[] certificateChain,
            X509Certificate[] trustedCertificates)
    {
        this.address = address;
        this.privateKey = privateKey;
        this.certificateChain = certificateChain;
        this.trustedCertificates = trustedCertificates;
    }

    public String getAddress()
    {
        return address;
    }
}
