/*
 * Power operations an NMM performs on connection paths: reading the state of one path or of a list
 * of them, switching on, off or cycling, and locking or unlocking the power. Switching comes in
 * two forms: the void ones take only a path and throw NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.power.PowerResult;
import java.util.List;

public interface PowerFeatureInterface extends FeatureInterface
{
    int getPowerState(ConnectionPath connectionPath) throws NmmOperationException;
    List getPowerState(List cp_aoConnectionPaths) throws NmmOperationException;
    void powerOn(ConnectionPath connectionPath) throws NmmOperationException;
    void powerOff(ConnectionPath connectionPath) throws NmmOperationException;
    void powerCycle(ConnectionPath connectionPath) throws NmmOperationException;
    /**
     * These overloads also take a Unit, report the outcome as a PowerResult and may throw any
     * Exception.
     */
    PowerResult powerOn(Unit unit, ConnectionPath connectionPath) throws Exception;
    PowerResult powerOff(Unit unit, ConnectionPath connectionPath) throws Exception;
    PowerResult powerCycle(Unit unit, ConnectionPath connectionPath) throws Exception;
    void powerLock(ConnectionPath connectionPath) throws NmmOperationException;
    void powerUnlock(ConnectionPath connectionPath) throws NmmOperationException;
}
