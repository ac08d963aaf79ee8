/*
 * Status queries an NMM answers for a unit: a single UnitStatus, or a raw list of statuses for the
 * given ripList.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.unitstatus.UnitStatus;
import java.util.List;

public interface StatusFeatureInterface extends FeatureInterface
{
    UnitStatus getStatusInformation(Unit unit) throws NmmOperationException;
    List getStatusInformation(Unit unit, List ripList) throws NmmOperationException;
}
