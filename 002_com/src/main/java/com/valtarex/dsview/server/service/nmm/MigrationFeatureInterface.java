package com.valtarex.dsview.server.service.nmm;

public interface MigrationFeatureInterface extends FeatureInterface
{
}
