/*
 * Both calls take the caller's TransactionManager and the target Unit, return nothing, and report
 * a failure as NmmOperationException.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;

/**
 * Puts this server's certificate on an appliance, or takes it off.
 */
public interface CertificateFeatureInterface extends FeatureInterface
{
    void setCertificate(TransactionManager transactionManager, Unit unit) throws NmmOperationException;

    void clearCertificate(TransactionManager transactionManager, Unit unit) throws NmmOperationException;
}
