/*
 * Stand-in for the maker's ADSAP2 library (not served by any registry): the key of a pooled ADSAP2
 * connection, an appliance's address with the server's private key and certificates.
 */
package com.valtarex.protocols.adsap2;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Objects;

public class Adsap2Key
{
    private final String address;

    private final PrivateKey privateKey;

    private final X509Certificate certificate;

    private final X509Certificate applianceCertificate;

    public Adsap2Key(String address, PrivateKey privateKey, X509Certificate certificate,
            X509Certificate applianceCertificate)
    {
        this.address = address;
        this.privateKey = privateKey;
        this.certificate = certificate;
        this.applianceCertificate = applianceCertificate;
    }

    public String getAddress()
    {
        return address;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof Adsap2Key))
        {
            return false;
        }
        Adsap2Key key = (Adsap2Key) other;
        return Objects.equals(address, key.address) && Objects.equals(privateKey, key.privateKey)
                && Objects.equals(certificate, key.certificate)
                && Objects.equals(applianceCertificate, key.applianceCertificate);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(address, certificate);
    }
}
