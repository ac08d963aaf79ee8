/*
 * Stand-in for the SSH client library (com.mindbright, not served by any registry): a signature algorithm with its keys
 * (a host key, or the key a user signs in with), handed on to java.security.Signature.
 */
package com.mindbright.ssh2;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class SSH2Signature
{
    private final String algorithm;

    private PrivateKey privateKey;

    private PublicKey publicKey;

    private SSH2Signature(String algorithm)
    {
        this.algorithm = algorithm;
    }

    /** @param algorithm an SSH name ("ssh-rsa", "ssh-dss") */
    public static SSH2Signature getInstance(String algorithm) throws SSH2Exception
    {
        if (!"ssh-rsa".equals(algorithm) && !"ssh-dss".equals(algorithm))
        {
            throw new SSH2Exception("unknown signature algorithm " + algorithm);
        }
        return new SSH2Signature(algorithm);
    }

    public void initSign(PrivateKey key)
    {
        this.privateKey = key;
    }

    public void setPublicKey(PublicKey key)
    {
        this.publicKey = key;
    }

    public PublicKey getPublicKey() throws SSH2Exception
    {
        if (publicKey == null)
        {
            throw new SSH2Exception("no public key");
        }
        return publicKey;
    }

    /** The data signed with the private key. */
    public byte[] sign(byte[] data) throws SSH2Exception
    {
        try
        {
            Signature signature = Signature.getInstance("ssh-rsa".equals(algorithm) ? "SHA1withRSA" : "SHA1withDSA");
            signature.initSign(privateKey);
            signature.update(data);
            return signature.sign();
        }
        catch (GeneralSecurityException e)
        {
            throw new SSH2Exception(e.getMessage());
        }
    }
}
