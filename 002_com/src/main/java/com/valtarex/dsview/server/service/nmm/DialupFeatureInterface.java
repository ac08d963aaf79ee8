/*
 * Handles modem dial-up. It is told when dialback numbers change, when a dial request completes
 * and when a modem session must be dropped, and it reports whether a unit's network is up.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import java.util.List;
import java.util.Map;

public interface DialupFeatureInterface extends FeatureInterface
{
    void dialbackNumberChanged(Map itabUnitInfo, List dialbackNumbers) throws NmmOperationException;
    void dialRequestComplete(Unit entryUnit, Unit cascadeUnit, Map laptopPortInfo) throws NmmOperationException;
    void disconnectModemSession(Unit entryUnit, Unit cascadeUnit, Map laptopPortInfo) throws NmmOperationException;
    boolean isNetworkUp(Unit unit) throws NmmOperationException;
}
