/*
 * Logs the id and whole status of a session whose status marks logging as supported; other
 * sessions and a null status are skipped.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.service.Status;
import com.valtarex.lib.debug.Trace;

/**
 * Writes the sessions whose units support session logging to the log, once
 * each state of a session.
 */
class SessionLogger
{
    void addSession(String id, Status status)
    {
        if (status != null && new Session(id, status).isLoggingSupported())
        {
            Trace.logInfo(SessionLogger.class.getName(), id + " " + status);
        }
    }
}
