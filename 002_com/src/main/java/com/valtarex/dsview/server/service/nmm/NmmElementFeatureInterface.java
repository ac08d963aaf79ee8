package com.valtarex.dsview.server.service.nmm;

public interface NmmElementFeatureInterface extends FeatureInterface
{
}
