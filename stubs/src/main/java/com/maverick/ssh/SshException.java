/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: an SSH failure.
 */
package com.maverick.ssh;

public class SshException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SshException(String message)
    {
        super(message);
    }
}
