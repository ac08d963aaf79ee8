/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: an RSA private key in SSH form.
 */
package com.maverick.ssh.components.jce;

import java.security.interfaces.RSAPrivateCrtKey;

public class Ssh2RsaPrivateCrtKey
{
    private final RSAPrivateCrtKey key;

    public Ssh2RsaPrivateCrtKey(RSAPrivateCrtKey key)
    {
        this.key = key;
    }
}
