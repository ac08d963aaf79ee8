/*
 * Exposes an NMM's ports: the available ones, and user-side and target-side ones as a map or as a
 * list for a given order.
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.List;
import java.util.Map;

public interface PortInfoFeatureInterface extends FeatureInterface
{
    List getAvailablePorts() throws NmmOperationException;
    Map getUserSidePorts() throws NmmOperationException;
    List getUserSidePorts(int order) throws NmmOperationException;
    Map getTargetSidePorts() throws NmmOperationException;
    List getTargetSidePorts(int order) throws NmmOperationException;
    /**
     * Unlike the getters, declares no checked exception.
     */
    boolean supports(int type);
}
