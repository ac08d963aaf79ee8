/*
 * Read-only lookups that may all fail with SQLException. ListBreakSequenceCommand turns such a
 * failure into a not-sent message.
 */
package com.valtarex.dsview.server.service.ssh.command;

import java.sql.SQLException;

/**
 * The break sequences a user may send to a serial target, and the delay of a pause in them.
 */
public interface BreakSequenceSource
{
    public int getBreakDelay() throws SQLException;

    public BreakSequenceInfo[] getBreakSequenceInfo() throws SQLException;

    public BreakSequenceInfo getBreakSequenceInfo(int location) throws SQLException;
}
