/*
 * A client joins through addClientSession, which returns the shared destination. It may toggle
 * write access, and it leaves through removeClientSession with the same channel object.
 */
package com.valtarex.dsview.server.service.ssh.manager;

import com.valtarex.dsview.server.service.ssh.connection.DestinationSession;

/**
 * Shares one destination session between the clients of the same target.
 */
public interface SessionManager
{
    public DestinationSession addClientSession(ReadWriteClientChannelInterface client);

    public void toggleWriteAccess(ReadWriteClientChannelInterface client);

    public void removeClientSession(ReadWriteClientChannelInterface client);
}
