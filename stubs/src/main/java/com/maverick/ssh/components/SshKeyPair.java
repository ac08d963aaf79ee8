/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: an SSH key pair.
 */
package com.maverick.ssh.components;

public class SshKeyPair
{
    private final Object privateKey;

    private final SshPublicKey publicKey;

    private SshKeyPair(Object privateKey, SshPublicKey publicKey)
    {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public static SshKeyPair getKeyPair(Object privateKey, SshPublicKey publicKey)
    {
        return new SshKeyPair(privateKey, publicKey);
    }

    public SshPublicKey getPublicKey()
    {
        return publicKey;
    }
}
