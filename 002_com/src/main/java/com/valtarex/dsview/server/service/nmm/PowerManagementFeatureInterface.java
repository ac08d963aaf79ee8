package com.valtarex.dsview.server.service.nmm;

public interface PowerManagementFeatureInterface extends FeatureInterface
{
}
