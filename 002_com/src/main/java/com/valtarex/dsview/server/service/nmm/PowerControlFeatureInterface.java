package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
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

    /** Switches on the power of the unit's power connections. @return whether one of them was switched */
    boolean powerOn(Unit unit);

    /** Switches off the power of the unit's power connections. @return whether one of them was switched */
    boolean powerOff(Unit unit);

    /** Cycles the power of the unit's power connections. @return whether one of them was cycled */
    boolean powerCycle(Unit unit);
}
