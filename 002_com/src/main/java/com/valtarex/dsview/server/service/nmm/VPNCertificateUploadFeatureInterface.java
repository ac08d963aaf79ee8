/*
 * Declares a feature, identified by FEATURE_NAME, that reports whether a given unit supports VPN
 * certificate upload.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;

public interface VPNCertificateUploadFeatureInterface extends FeatureInterface
{
    public static final String FEATURE_NAME = "VPNCertificateUpload";
    
    public boolean isUploadSupported(Unit unit);

}
