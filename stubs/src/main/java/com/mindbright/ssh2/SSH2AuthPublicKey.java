/*
 * Stand-in for the SSH client library (com.mindbright, not served by any registry): signing in with a public key.
 */
package com.mindbright.ssh2;

public class SSH2AuthPublicKey
{
    private final SSH2Signature signature;

    public SSH2AuthPublicKey(SSH2Signature signature)
    {
        this.signature = signature;
    }
}
