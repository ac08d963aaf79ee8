/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: an SSH failure.
 */
package com.mindbright.ssh2;

public class SSH2Exception extends Exception
{
    private static final long serialVersionUID = 1L;

    public SSH2Exception(String message)
    {
        super(message);
    }
}
