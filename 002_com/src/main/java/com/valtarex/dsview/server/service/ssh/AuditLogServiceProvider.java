/*
 * Turns a pass-through client's taking of write access into an audit event that names the user and
 * the target.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

/**
 * Writes the SSH pass-through's events to the audit log.
 */
public class AuditLogServiceProvider implements AuditLogServiceInterface
{
    @Override
    public void logWriteAccess(ClientChannel client)
    {
        try
        {
            Unit target = Unit.find(client.getTargetOID().longValue());
            // A target that can't be found is named by its OID and logged with no domain and no
            // unit object. A failed lookup is only logged, and no audit event is written.
            String targetName = (target == null) ? String.valueOf(client.getTargetOID()) : target.getName();
            AuditLogService.log(target == null ? null : target.getDomain(),
                    AuditEvent.EVENT_SSH_PASSTHROUGH_ACQUIRED_WRITE_ACCESS, target, client.getUserName(),
                    new String[] { client.getUserName(), targetName });
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
        }
    }
}
