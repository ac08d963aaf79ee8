package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;

/**
 * The audit log events of the SSH pass-through's shared sessions.
 */
public interface AuditLogServiceInterface
{
    /** the client has taken write access to its target */
    public void logWriteAccess(ClientChannel client);
}
