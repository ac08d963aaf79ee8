/*
 * Finds devices from a map of parameters, and sets a device's IP configuration from another such
 * map.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.List;
import java.util.Map;

public interface InitialIpConfigFeatureInterface extends FeatureInterface
{
    List discover(Map inParams) throws NmmOperationException;
    void setIpConfiguration(Map inParams) throws NmmOperationException;
}
