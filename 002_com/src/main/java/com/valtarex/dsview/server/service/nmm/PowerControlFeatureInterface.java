package com.valtarex.dsview.server.service.nmm;

public interface PowerControlFeatureInterface extends FeatureInterface
{
}
