/*
 * Each getter returns one of the management interfaces of this package; setup receives a map of
 * elements, and every call may fail with DSViewException.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

/**
 * The entry of a plug-in: sets it up and hands out its management interfaces. A plug-in implements it.
 */
public interface NmmAddOnInterface
{
    void setup(Map elements) throws DSViewException;
    FaultManagementInterface getFaultManagementInterface() throws DSViewException;
    ConfigManagementInterface getConfigManagementInterface() throws DSViewException;
    DialupManagementInterface getDialupManagementInterface() throws DSViewException;
    WebRequestInterface getWebRequestInterface() throws DSViewException;
    OperationInterface getOperationInterface() throws DSViewException;
    ToolInterface getToolInterface() throws DSViewException;
    NmmManagementInterface getNmmManagementInterface() throws DSViewException;
}
