/*
 * Enrolls a unit with configuration data and removes it again, each inside the caller's
 * transaction manager. It also tells whether a configuration property is available for an NMM
 * type.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import java.util.Map;

public interface EnrollmentFeatureInterface extends FeatureInterface
{
    boolean isConfigurationAvailable(String property, int nmmType) throws NmmOperationException;
    void enroll(TransactionManager transactionManager, Unit unit, Map configurationData) throws NmmOperationException;
    void deenroll(TransactionManager transactionManager, Unit unit) throws NmmOperationException;
}
