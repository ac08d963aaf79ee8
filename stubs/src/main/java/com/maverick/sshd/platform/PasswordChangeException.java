/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: the user must change the password.
 */
package com.maverick.sshd.platform;

public class PasswordChangeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PasswordChangeException(String message)
    {
        super(message);
    }
}
