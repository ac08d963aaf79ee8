/*
 * Declares a plug-in feature that upgrades a unit from a stored file record, either directly or
 * through a controller unit, and answers a raw Map; it also has support and OEM-code queries.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import java.util.Map;

public interface UpgradeFeatureInterface extends FeatureInterface
{
    Map upgrade(Unit targetUnit, User user, Long fileRecordId) throws NmmOperationException;
    Map upgradeTarget(Unit controllerUnit, Unit targetUnit, User user, Long fileRecordId) throws NmmOperationException;
    int getImageOemCode(String controllerId);
    boolean isUpgradeSupported(Unit targetUnit);
}
