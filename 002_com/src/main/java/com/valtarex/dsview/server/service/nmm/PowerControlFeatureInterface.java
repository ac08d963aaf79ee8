package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.UnitConnection;

import java.util.List;

/**
 * The power state of units as the power devices they are connected to report it.
 */
public interface PowerControlFeatureInterface extends FeatureInterface
{
    /** @return the power state of a power connection, a ConnectionStatus.POWER_ constant */
    int getPowerState(UnitConnection connection);

    /** @return the status of each of the given power connections, ConnectionStatus each */
    List getPowerState(List connections);
}
