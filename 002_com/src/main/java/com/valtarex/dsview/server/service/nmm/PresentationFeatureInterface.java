/*
 * Supplies an NMM's presentation: the navigation tree below a node id, and a DeckExecutor chosen
 * by deck id, event type and format for a unit, its target and path.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import java.util.List;
import java.util.Map;

public interface PresentationFeatureInterface extends FeatureInterface
{
    List getNavTree(String nodeId, Unit unit, Unit targetUnit, ConnectionPath path) throws NmmOperationException;
    DeckExecutor getDeckExecutor(Unit unit, Unit targetUnit, ConnectionPath path, List consoleSupportData, String deckId, String eventType, String format, Map args, boolean urlRequest) throws NmmOperationException;
}
