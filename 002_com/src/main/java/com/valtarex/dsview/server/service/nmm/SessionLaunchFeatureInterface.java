/*
 * Besides launching, which also takes a channel and returns a SessionInfo, callers can ask through
 * isOperationNotSupported whether a named operation is unsupported on a unit.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;

/**
 * Launches sessions to targets over a connection path.
 */
public interface SessionLaunchFeatureInterface extends FeatureInterface
{
    SessionInfo launchSession(ConnectionPath connectionPath, int access, int mode, int channel)
            throws NmmOperationException;

    boolean isOperationNotSupported(Unit unit, String operation) throws NmmOperationException;
}
