package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import java.util.List;

public interface TrapConfigFeatureInterface extends FeatureInterface
{
    List getConfigurableTraps(Unit unit) throws NmmOperationException;
}
