package com.valtarex.dsview.server.service.nmm;


public interface SessionFeatureInterface extends FeatureInterface
{
}
