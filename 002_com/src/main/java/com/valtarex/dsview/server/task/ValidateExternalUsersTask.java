/*
 * Removes users whose external authentication server no longer knows them. run goes through every
 * user and skips those without an authentication server or with an internal one. For the rest it
 * asks the server's authenticator whether the name exists in the user's domain. A user it denies
 * is deleted and the deletion is audited. stop ends the pass before the next user, and a database
 * error aborts the whole pass.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.AbsTask;
import com.valtarex.dsview.server.service.sched.TaskException;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

/**
 * Validates the accounts of users that an external authentication server
 * holds: each such user that its server no longer knows is deleted (and the
 * deletion audited).
 */
public class ValidateExternalUsersTask extends AbsTask
{
    static final long serialVersionUID = 1L;

    private transient volatile boolean stopped;

    @Override
    public void run() throws TaskException
    {
        // Resets the flag, so a stop issued before this run does not cancel it.
        stopped = false;
        try
        {
            for (User user : User.findAll())
            {
                if (stopped)
                {
                    // Stopping returns normally; users already deleted stay deleted.
                    return;
                }
                // An id of 0 or below means no authentication server, and such users are skipped.
                AuthServer server = user.getAuthServerId() > 0 ? AuthServer.find(user.getAuthServerId()) : null;
                if (server == null || server.getType() == AuthServer.AUTH_SERVER_TYPE_INTERNAL)
                {
                    continue;
                }
                AuthenticatorInterface authenticator = server.getAuthenticator();
                Domain domain = Domain.find(user.getDomainId());
                // A missing authenticator keeps the user; a missing domain is passed to userExists
                // as a null domain name.
                if (authenticator != null
                        && !authenticator.userExists(user.getName(), domain == null ? null : domain.getName()))
                {
                    Trace.logInfo(getClass().getName(), user.getName());
                    // Deleted before the audit entry is written.
                    user.delete();
                    AuditLogService.log(domain, AuditEvent.EVENT_USER_DELETED, server.getName(),
                            new String[] { user.getName() });
                }
            }
        }
        catch (SQLException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
            // A database error stops the pass at the current user, and its message becomes the
            // task error's argument.
            throw new TaskException(AuditEvent.EVENT_TASK_ERROR, new String[] { String.valueOf(e.getMessage()) });
        }
    }

    @Override
    public void stop()
    {
        stopped = true;
    }
}
