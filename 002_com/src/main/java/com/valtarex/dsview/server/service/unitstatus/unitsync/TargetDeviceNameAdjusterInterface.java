/*
 * An adjuster is first given its info map and then asked to adjust; the rename can fail with a
 * database or NMM error.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.sql.SQLException;
import java.util.Map;

/**
 * Renames the target devices of units after the names given in its info map,
 * and answers a result code for each unit.
 */
public interface TargetDeviceNameAdjusterInterface
{
    public void setInfoMap(Map infoMap);

    public Map adjustNames() throws SQLException, NmmOperationException;
}
