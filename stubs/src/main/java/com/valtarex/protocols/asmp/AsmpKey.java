/*
 * Stand-in for the maker's ASMP library (not served by any registry): the key of a pooled ASMP
 * session, an appliance's address with the credentials to sign in with (a user name and password, or
 * the server's private key and certificates).
 */
package com.valtarex.protocols.asmp;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Objects;

public class AsmpKey
{
    private final String address;

    private final String username;

    private final String password;

    private final PrivateKey privateKey;

    private final X509Certificate[] certificates;

    public AsmpKey(String address, String username, String password)
    {
        this.address = address;
        this.username = username;
        this.password = password;
        this.privateKey = null;
        this.certificates = null;
    }

    public AsmpKey(String address, PrivateKey privateKey, X509Certificate certificate,
            X509Certificate applianceCertificate)
    {
        this.address = address;
        this.username = null;
        this.password = null;
        this.privateKey = privateKey;
        this.certificates = new X509Certificate[] {certificate, applianceCertificate};
    }

    public String getAddress()
    {
        return address;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof AsmpKey))
        {
            return false;
        }
        AsmpKey key = (AsmpKey) other;
        return Objects.equals(address, key.address) && Objects.equals(username, key.username)
                && Objects.equals(password, key.password) && Objects.equals(privateKey, key.privateKey)
                && Arrays.equals(certificates, key.certificates);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(address, username);
    }
}
