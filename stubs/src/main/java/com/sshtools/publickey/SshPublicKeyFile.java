/*
 * Stand-in for the SSH key-file library (com.sshtools.publickey, not served by any registry): a public key file.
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
