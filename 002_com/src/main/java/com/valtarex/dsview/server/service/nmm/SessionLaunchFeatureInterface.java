package com.valtarex.dsview.server.service.nmm;

public interface SessionLaunchFeatureInterface extends FeatureInterface
{
}
