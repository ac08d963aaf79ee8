/*
 * Turns the change indicators a plug-in reports for one unit into a UnitSyncInfo for that unit.
 * The two occurred flags choose the sync type, and the two indicator values are copied onto the
 * result as text. The indicator map is held as given and read on each conversion.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncInfo;

import java.util.Collections;
import java.util.Map;

/**
 * The change indicators a plug-in reports for a unit (INDICATOR_NAME_CHANGE,
 * INDICATOR_TOPOLOGY_CHANGE and the ..._OCCURRED flags) as the server's UnitSyncInfo.
 */
public class NmmSyncInfo implements DSViewConstantsInterface
{
    private final Nmm nmm;
    private final Unit unit;
    private final Map indicators;

    public NmmSyncInfo(Nmm nmm, Unit unit, Map indicators)
    {
        this.nmm = nmm;
        this.unit = unit;
        // A null map is replaced by the shared empty map, so isSet and text never meet a null map.
        this.indicators = indicators == null ? Collections.EMPTY_MAP : indicators;
    }

    /**
     * @param source UnitSyncInfo.SOURCE_ value of where the indicators come from
     * @return a topology or name change if the plug-in flags one, else the indicators as sync hints
     */
    public UnitSyncInfo convertSyncInfoData(int source)
    {
        // Hints is the fallback type, used when neither occurred flag is set.
        int type = UnitSyncInfo.TYPE_SYNC_HINTS_IN_APPLIANCE;
        // Topology is checked first, so when both flags are set the result is a topology change.
        if (isSet(INDICATOR_TOPOLOGY_CHANGE_OCCURRED))
        {
            type = UnitSyncInfo.TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE;
        }
        else if (isSet(INDICATOR_NAME_CHANGE_OCCURRED))
        {
            type = UnitSyncInfo.TYPE_NAME_CHANGE_IN_APPLIANCE;
        }
        UnitSyncInfo info = new UnitSyncInfo(unit.getOid(), type, source, null, false);
        info.setNameChangeIndicator(text(INDICATOR_NAME_CHANGE));
        info.setTopologyChangeIndicator(text(INDICATOR_TOPOLOGY_CHANGE));
        return info;
    }

    private boolean isSet(String key)
    {
        // A missing key becomes the text "null", which parses as false. Boolean true or the text
        // "true" in any case counts as set, while "yes" or 1 does not.
        return Boolean.parseBoolean(String.valueOf(indicators.get(key)));
    }

    private String text(String key)
    {
        Object value = indicators.get(key);
        // A missing indicator becomes "" rather than null.
        return value == null ? "" : value.toString();
    }
}
