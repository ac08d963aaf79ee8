/*
 * Stand-in for the SSH key-file library's API (com.sshtools.publickey, not served by any registry), part of the SSH
 * server stand-in working over Apache MINA sshd: a public key file.
 */
package com.sshtools.publickey;

public class SshPublicKeyFile
{
    private final byte[] formattedKey;

    SshPublicKeyFile(byte[] formattedKey)
    {
        this.formattedKey = formattedKey;
    }

    /** The file's content. */
    public byte[] getFormattedKey()
    {
        return formattedKey.clone();
    }
}
