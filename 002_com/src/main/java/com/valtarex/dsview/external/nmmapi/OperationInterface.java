/*
 * isOperationSupported answers for an operation name, and performOperationWithStatus returns a
 * status map keyed by string.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

/**
 * Operations a plug-in performs on request. A plug-in implements it.
 */
public interface OperationInterface
{
    boolean isOperationSupported(String operation) throws DSViewException;
    Map<String, Object> performOperationWithStatus(Map controller, Map target, Map input, String operation) throws DSViewException;
}
