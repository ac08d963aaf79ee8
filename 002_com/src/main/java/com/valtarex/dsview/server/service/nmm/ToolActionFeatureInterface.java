/*
 * Returns a unit's tool actions, given a transaction manager and all the unit's paths.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import java.util.List;

public interface ToolActionFeatureInterface extends FeatureInterface
{
    List getToolActions(TransactionManager tx, Unit unit, List allUnitPaths);
}
