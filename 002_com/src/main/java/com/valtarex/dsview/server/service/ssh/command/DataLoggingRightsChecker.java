/*
 * Lets commands ask about data-log access without knowing how rights are stored.
 */
package com.valtarex.dsview.server.service.ssh.command;

/**
 * Whether the session's user may read the device's data log.
 */
public interface DataLoggingRightsChecker
{
    public boolean hasAccessRights();
}
