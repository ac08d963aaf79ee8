/*
 * Stand-in for the SSH client library (com.mindbright, not served by any registry): a session channel (a shell with a
 * terminal). No transport is ever connected here, so a channel never opens.
 */
package com.mindbright.ssh2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SSH2SessionChannel
{
    /** The open status of a channel that opened. */
    public static final int STATUS_OPEN = 1;

    private static final int STATUS_FAILED = 2;

    SSH2SessionChannel()
    {
    }

    public boolean requestPTY(String terminalType, int rows, int columns, byte[] terminalModes)
    {
        return false;
    }

    public int openStatus()
    {
        return STATUS_FAILED;
    }

    public boolean doShell()
    {
        return false;
    }

    public void doExit(int status)
    {
    }

    /** What is written here goes to the remote shell (nothing, here). */
    public OutputStream getStdIn()
    {
        return OutputStream.nullOutputStream();
    }

    /** What the remote shell writes (nothing, here). */
    public InputStream getStdOut()
    {
        return new ByteArrayInputStream(new byte[0]);
    }
}
