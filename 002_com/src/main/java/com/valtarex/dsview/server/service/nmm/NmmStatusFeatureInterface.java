/*
 * Lets an NMM report its operational status, failing with NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;


public interface NmmStatusFeatureInterface extends FeatureInterface
{
    NmmOperationalStatus getOperationalStatus() throws NmmOperationException;
}
