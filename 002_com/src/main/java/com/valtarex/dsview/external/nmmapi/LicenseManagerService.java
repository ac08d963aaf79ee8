/*
 * License queries and reservations, all driven by an options map; reserve reports through its
 * boolean whether it succeeded.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

public interface LicenseManagerService
{
    Map licenseInfo(Map options) throws DSViewException;
    boolean isLicensed(Map options, Map params) throws DSViewException;
    List query(Map options, Map params) throws DSViewException;
    boolean reserve(Map options, Map params) throws DSViewException;
    void release(Map options, Map params) throws DSViewException;
}
