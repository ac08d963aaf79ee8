/*
 * Lists a unit's configurable traps and applies a trap configuration given as properties, failing
 * with NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import java.util.List;
import java.util.Properties;

public interface TrapConfigFeatureInterface extends FeatureInterface
{
    List getConfigurableTraps(Unit unit) throws NmmOperationException;
    void configureTraps(Unit unit, Properties props) throws NmmOperationException;
}
