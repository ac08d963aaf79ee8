/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: checks the user names and passwords of clients.
 */
package com.maverick.sshd;

import com.maverick.sshd.platform.PasswordChangeException;

import java.io.IOException;

public abstract class PasswordAuthenticationProvider
{
    public abstract boolean verifyPassword(Connection connection, String username, String password)
            throws PasswordChangeException, IOException;

    public abstract boolean changePassword(Connection connection, String username, String oldPassword,
            String newPassword) throws PasswordChangeException, IOException;
}
