/*
 * Carries only a status code; the package-level constructor ignores its marker and forwards, so
 * launchSession passes null for it.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.service.nmm.SessionInfo;

class FixedStatusSessionInfo implements SessionInfo
{

    private int status;

    private FixedStatusSessionInfo(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    FixedStatusSessionInfo(int status, ConstructorMarker marker)
    {
        this(status);
    }
}
