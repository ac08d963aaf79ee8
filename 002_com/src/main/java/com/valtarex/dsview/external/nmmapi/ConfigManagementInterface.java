/*
 * Every call takes and returns loosely typed maps or lists and reports failure as DSViewException;
 * the device calls name the device by a controller map and a target map.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

/**
 * Configuration management of a plug-in's devices: discovery, data, files and names. A plug-in implements it.
 */
public interface ConfigManagementInterface
{
    /**
     * discovery and discoveryByRange take the same request and environment maps, and each returns
     * a list.
     */
    List discovery(Map request, Map environment) throws DSViewException;
    List discoveryByRange(Map request, Map environment) throws DSViewException;
    Map getData(Map controller, Map target, List<String> scopes) throws DSViewException;
    Map getExtendedData(Map filters, Map params, Map info) throws DSViewException;
    Map getIndicators(Map trap) throws DSViewException;
    /**
     * The result of pullFile is an untyped Object, unlike the Map results of the other calls.
     */
    Object pullFile(Map<String, Object> controller, Map<String, Object> target, Map<String, Object> params) throws DSViewException;
    Map pushFile(Map<String, Object> controller, Map<String, Object> target, Map<String, Object> params) throws DSViewException;
    Map pushNames(Map unitData, Map params) throws DSViewException;
}
