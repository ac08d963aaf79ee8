/*
 * Lifecycle of a session link: open it, feed it the client's stdin bytes, then close it.
 */
package com.valtarex.dsview.server.service.ssh.connection;

/**
 * How an SSH client's session reaches its target.
 */
public interface ConnectionStrategyInterface
{
    public void openConnection();

    public void processStdinData(byte[] data);

    public void closeConnection();
}
