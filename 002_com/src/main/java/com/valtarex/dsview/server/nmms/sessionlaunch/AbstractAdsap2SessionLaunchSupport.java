package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.service.nmm.SessionInfo;
import com.valtarex.dsview.server.service.nmm.SessionLaunchFeatureInterface;

/**
 * Session launch over ADSAP2: each appliance family names the channels
 * (serial, video, keyboard/mouse, virtual media) a session opens.
 */
public abstract class AbstractAdsap2SessionLaunchSupport implements SessionLaunchFeatureInterface
{
    /** Adds to the session the channels it opens over the path. */
    public abstract void determineChannels(Adsap2SessionInfo sessionInfo, ConnectionPath connectionPath);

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
