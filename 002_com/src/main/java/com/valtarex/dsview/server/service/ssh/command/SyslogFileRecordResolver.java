/*
 * Takes no arguments, so an implementation must already know the session's device; the lookup may
 * fail with SQLException.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.model.SyslogFileRecord;

import java.sql.SQLException;

/**
 * Finds the data log file record of the device a session is attached to.
 */
public interface SyslogFileRecordResolver
{
    public SyslogFileRecord resolveSyslogFileRecord() throws SQLException;
}
