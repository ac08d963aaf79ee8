/*
 * Contract for enrolling a unit and de-enrolling it again, each run within the caller's
 * transaction manager, with extra settings passed as properties and failure reported as
 * NmmOperationException.
 */
package com.valtarex.dsview.server.nmms.enrollment;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import java.util.Properties;

public interface EnrollmentOperationInterface
{
    void enroll(TransactionManager transactionManager, Unit unit, boolean recoverOnFailure, Properties properties) throws NmmOperationException;
    void deenroll(TransactionManager transactionManager, Unit unit, Properties properties) throws NmmOperationException;
}
