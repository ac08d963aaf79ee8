package com.valtarex.dsview.server.framework.elementview;

import java.util.Map;

/**
 * Hands the operations of a view to the pages that show them.
 */
public interface ViewOperationProvider
{
    /** @return the operations of the request by id */
    Map getOperations();

    /** @return the operations of the request that are available to the user, by id */
    Map getAvailableOperations();

    /** @return the path of the action that carries out the operation, or null */
    String getOperationActionPath(String operationId);
}
