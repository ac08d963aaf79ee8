package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.service.nmm.SessionInfo;

public class AbstractAdsap2SessionLaunchSupport$FailedSessionInfo implements SessionInfo
{
    private int status;

    public AbstractAdsap2SessionLaunchSupport$FailedSessionInfo(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
      return status;
    }

}
