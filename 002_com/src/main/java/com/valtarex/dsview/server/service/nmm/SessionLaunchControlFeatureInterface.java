/*
 * Launches a session over a unit connection with access and mode, declaring no checked exception.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.UnitConnection;

public interface SessionLaunchControlFeatureInterface extends FeatureInterface
{
    SessionInfo launchSession(UnitConnection unitConnection, int access, int mode);
}
