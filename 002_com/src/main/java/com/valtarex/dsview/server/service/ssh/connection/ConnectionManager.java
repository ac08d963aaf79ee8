/*
 * A single callback with no arguments or result, so an implementation must already hold its
 * session.
 */
package com.valtarex.dsview.server.service.ssh.connection;

/**
 * Told when the destination of a session closes.
 */
public interface ConnectionManager
{
    public void destinationClosed();
}
