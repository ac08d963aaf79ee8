package com.valtarex.dsview.server.service.nmm;

public interface CertificateFeatureInterface extends FeatureInterface
{
}
