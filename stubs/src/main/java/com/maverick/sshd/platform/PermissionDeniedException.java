/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: an operation the user may not do.
 */
package com.maverick.sshd.platform;

public class PermissionDeniedException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PermissionDeniedException(String message)
    {
        super(message);
    }
}
