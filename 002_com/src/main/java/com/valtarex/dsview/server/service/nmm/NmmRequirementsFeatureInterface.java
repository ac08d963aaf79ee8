/*
 * Reports, as a version string, the minimum version an NMM needs.
 */
package com.valtarex.dsview.server.service.nmm;


public interface NmmRequirementsFeatureInterface extends FeatureInterface
{
    String getMinimumVersion() throws NmmOperationException;
}
