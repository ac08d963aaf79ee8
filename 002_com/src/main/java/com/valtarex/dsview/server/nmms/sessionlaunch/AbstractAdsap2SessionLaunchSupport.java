package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.service.nmm.SessionInfo;
import com.valtarex.dsview.server.service.nmm.SessionLaunchFeatureInterface;

public abstract class AbstractAdsap2SessionLaunchSupport implements SessionLaunchFeatureInterface
{
    public static class FailedSessionInfo implements SessionInfo
    {
        private int status;

        public FailedSessionInfo(int status)
        {
            this.status = status;
        }

        public int getStatus()
        {
          return status;
        }

    }
}
