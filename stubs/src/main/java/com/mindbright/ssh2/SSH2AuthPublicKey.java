/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: signing in with a public key.
 */
package com.mindbright.ssh2;

import java.security.KeyPair;

public class SSH2AuthPublicKey
{
    private final SSH2Signature signature;

    public SSH2AuthPublicKey(SSH2Signature signature)
    {
        this.signature = signature;
    }

    /** The key pair the client signs in with. */
    KeyPair keyPair() throws SSH2Exception
    {
        return new KeyPair(signature.getPublicKey(), signature.privateKey());
    }
}
