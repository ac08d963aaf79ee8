/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: a signature algorithm with its keys (a host key, or the key a user signs in with).
 */
package com.mindbright.ssh2;

import java.security.PrivateKey;
import java.security.PublicKey;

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

    PrivateKey privateKey() throws SSH2Exception
    {
        if (privateKey == null)
        {
            throw new SSH2Exception("no private key");
        }
        return privateKey;
    }

    public PublicKey getPublicKey() throws SSH2Exception
    {
        if (publicKey == null)
        {
            throw new SSH2Exception("no public key");
        }
        return publicKey;
    }
}
