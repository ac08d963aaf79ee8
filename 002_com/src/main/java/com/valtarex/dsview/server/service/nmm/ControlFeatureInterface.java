/*
 * Runs named operations on a unit. One call checks whether an operation is supported, one runs it
 * with an argument, and one runs it within a session and returns a power result.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.power.PowerResult;

public interface ControlFeatureInterface extends FeatureInterface
{
    boolean isOperationSupported(String szOperationName, Unit device) throws NmmOperationException;
    void performOperation(Unit device, String szOperationName, Object riArgument) throws NmmOperationException;
    PowerResult performOperation(Unit device, String szOperation, String szSessionId, Object oCookie) throws Exception;
}
