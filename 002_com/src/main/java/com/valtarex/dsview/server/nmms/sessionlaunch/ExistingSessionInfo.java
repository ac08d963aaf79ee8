/*
 * Records a session that is already held: a status, the holder's user name, a preemption level and
 * a state bit field. UnitSessionLaunchControlSupport.scoreSession compares the preemption level
 * with the current user's and tests the 1 and 2 bits of the state.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.service.nmm.SessionInfo;

public class ExistingSessionInfo implements SessionInfo
{

    private int status;

    private String username;

    private int preemptionLevel;

    private int sessionState;

    public ExistingSessionInfo(int status, String username, int preemptionLevel, int sessionState)
    {
        this.status = status;
        this.username = username;
        this.preemptionLevel = preemptionLevel;
        this.sessionState = sessionState;
    }

    public int getStatus()
    {
        return status;
    }

    public String getUsername()
    {
        return username;
    }

    public int getPreemptionLevel()
    {
        return preemptionLevel;
    }

    public int getSessionState()
    {
        return sessionState;
    }
}
