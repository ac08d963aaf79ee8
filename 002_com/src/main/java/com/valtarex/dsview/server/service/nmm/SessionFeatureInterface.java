/*
 * Session control an NMM offers between a controller unit and a target: disconnecting, with extra
 * details in a map, and reading the session's status.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.unitstatus.UnitSessionStatus;
import java.util.Map;

public interface SessionFeatureInterface extends FeatureInterface
{
    void disconnectSession(Unit controller, Unit target, Map disconnectInfo) throws NmmOperationException;
    UnitSessionStatus getSessionInformation(Unit controller, Unit target) throws NmmOperationException;
}
