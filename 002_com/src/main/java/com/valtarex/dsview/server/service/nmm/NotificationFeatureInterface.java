package com.valtarex.dsview.server.service.nmm;

public interface NotificationFeatureInterface extends FeatureInterface
{
}
