/*
 * Returns the tools an NMM offers for a unit, as a raw list.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import java.util.List;

public interface ToolsFeatureInterface extends FeatureInterface
{
    List getTools(Unit unit);
}
