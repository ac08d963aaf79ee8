/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: an SSH public key.
 */
package com.maverick.ssh.components;

public interface SshPublicKey
{
    /** The SSH name of the key type, e.g. "ssh-rsa". */
    String getAlgorithm();

    /** The key in the SSH wire encoding (RFC 4253, section 6.6). */
    byte[] getEncoded();
}
