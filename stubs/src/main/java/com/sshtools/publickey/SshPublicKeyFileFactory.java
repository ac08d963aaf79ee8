/*
 * Stand-in for the SSH key-file library's API (com.sshtools.publickey, not served by any registry), part of the SSH
 * server stand-in working over Apache MINA sshd: writes public key files.
 */
package com.sshtools.publickey;

import com.maverick.ssh.components.SshPublicKey;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SshPublicKeyFileFactory
{
    /** One line "type base64-key comment", as in an authorized_keys file. */
    public static final int OPENSSH_FORMAT = 0;

    private SshPublicKeyFileFactory()
    {
    }

    public static SshPublicKeyFile create(SshPublicKey key, String comment, int format) throws IOException
    {
        if (format != OPENSSH_FORMAT)
        {
            throw new IOException("key file format " + format + " is not written here");
        }
        String line = key.getAlgorithm() + " " + Base64.getEncoder().encodeToString(key.getEncoded())
                + (comment == null || comment.isEmpty() ? "" : " " + comment) + "\n";
        return new SshPublicKeyFile(line.getBytes(StandardCharsets.US_ASCII));
    }
}
