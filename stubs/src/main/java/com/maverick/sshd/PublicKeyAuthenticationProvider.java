/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: checks the public keys of clients.
 */
package com.maverick.sshd;

import com.maverick.ssh.SshException;
import com.maverick.ssh.components.SshPublicKey;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.sshtools.publickey.SshPublicKeyFile;

import java.io.IOException;
import java.util.Iterator;

public interface PublicKeyAuthenticationProvider
{
    boolean isAuthorizedKey(SshPublicKey key, Connection connection);

    Iterator<SshPublicKeyFile> getKeys(Connection connection) throws PermissionDeniedException, IOException;

    void add(SshPublicKey key, String comment, Connection connection)
            throws IOException, PermissionDeniedException, SshException;

    void remove(SshPublicKey key, Connection connection) throws IOException, PermissionDeniedException, SshException;
}
