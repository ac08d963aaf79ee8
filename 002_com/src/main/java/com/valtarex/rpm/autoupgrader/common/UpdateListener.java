/*
 * Availability is reported either with the update's ProgramInfo or with nothing;
 * downloadAndInstall passes the updater together with a delay as a long.
 */
package com.valtarex.rpm.autoupgrader.common;

import com.valtarex.rpm.autoupgrader.info.ProgramInfo;

/**
 * Told whether an update of the installed program is available, and asked to have it installed.
 */
public interface UpdateListener
{
    void updatesAvailable(ProgramInfo programInfo);

    void updatesNotAvailable();

    void downloadAndInstall(AutoUpdater autoUpdater, long delayUntilInstall);

    void installCompleted(AutoUpdater autoUpdater);
}
