package com.valtarex.rpm.autoupgrader.common;

import java.util.Date;

/**
 * Installs an available update of the program.
 */
public interface AutoUpdater
{
    /**
     * Has the update installed at the given time; time 0 means at once.
     */
    void scheduleInstallation(Date installationDate) throws Exception;
}
