/*
 * scheduleInstallation only records the date, replacing any earlier one; nothing in this class
 * acts on it or on the credentials.
 */
package com.valtarex.rpm.autoupgrader.common;

import java.util.Date;

/**
 * The updater for the server's own upgrade, signed in with the user name and password given on
 * the upgrade page. It keeps the time the installation is asked for.
 */
public class DefaultAutoUpdater implements AutoUpdater
{
    private final String username;
    private final String password;
    /**
     * Stays null until scheduleInstallation is first called.
     */
    private Date installationDate;

    public DefaultAutoUpdater(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public void scheduleInstallation(Date installationDate)
    {
        this.installationDate = installationDate;
    }
}
