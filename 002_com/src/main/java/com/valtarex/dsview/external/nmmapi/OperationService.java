/*
 * Host-side operations: list the available ones or execute one, each described by classification
 * and input maps.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

public interface OperationService
{
    List getOperationList(Map classificationInfo, Map operationInputInfo) throws DSViewException;
    Map executeOperation(Map classificationInfo, Map operationInputInfo) throws DSViewException;
}
