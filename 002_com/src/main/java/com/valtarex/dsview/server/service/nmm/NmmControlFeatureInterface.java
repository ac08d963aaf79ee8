/*
 * Starts, stops, upgrades and consolidates an NMM, and each call returns the resulting operational
 * status. NmmService uses only start and stop.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.Map;

public interface NmmControlFeatureInterface extends FeatureInterface
{
    NmmOperationalStatus start() throws NmmOperationException;
    NmmOperationalStatus stop() throws NmmOperationException;
    NmmOperationalStatus upgrade(Map swFile) throws NmmOperationException;
    NmmOperationalStatus consolidate(Map arg) throws NmmOperationException;
}
