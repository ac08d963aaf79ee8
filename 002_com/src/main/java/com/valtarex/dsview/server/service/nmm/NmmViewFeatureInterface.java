package com.valtarex.dsview.server.service.nmm;

public interface NmmViewFeatureInterface extends FeatureInterface
{
}
