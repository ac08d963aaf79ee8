package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.util.Map;

/**
 * The base of the unit sync adjusters: holds the info map that an adjustment works from.
 */
abstract class UnitSyncAdjustBase implements TargetDeviceNameAdjusterInterface
{
    protected Map m_infoMap;

    @Override
    public void setInfoMap(Map infoMap)
    {
        m_infoMap = infoMap;
    }

    /** An adjustment needs its info map: without one it fails. */
    protected void validateInfoMap() throws NmmOperationException
    {
        if (m_infoMap == null)
        {
            throw new NmmOperationException(new IllegalStateException("no info map"));
        }
    }
}
