/*
 * Calls on a plug-in's devices that take unit or trap maps, or a controller and target pair;
 * configureTraps takes a unit map and a list of traps, the same shapes that getConfigurableTraps
 * takes and returns.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

/**
 * Fault management of a plug-in's devices: traps, status and sessions. A plug-in implements it.
 */
public interface FaultManagementInterface
{
    void configureTraps(Map unitInfo, List traps) throws DSViewException;
    void disconnectSession(Map controller, Map target, Map disconnectInfo) throws DSViewException;
    List getConfigurableTraps(Map unitInfo) throws DSViewException;
    Map getSessionInformation(Map controller, Map target) throws DSViewException;
    Map getStatusInformation(Map trap) throws DSViewException;
}
