/*
 * Holds one unit synchronisation event: the unit oid, the event type and source, optional
 * discovery data, a full-discover flag, hint codes and change indicator strings.
 * UnitSyncController dispatches on the type and builds its pending keys from the oid and the type.
 * In handleSyncHints it compares the indicator strings with cached values.
 */
package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

public class UnitSyncInfo
{
    /**
     * Types 1 to 3 come from the appliance and 4 to 7 from the database; the controller dispatches
     * every type except 5, which it only creates from type-4 events.
     */
    public static final int TYPE_NAME_CHANGE_IN_APPLIANCE = 1;
    public static final int TYPE_TOPOLOGY_CHANGE_IN_APPLIANCE = 2;
    public static final int TYPE_SYNC_HINTS_IN_APPLIANCE = 3;
    
    public static final int TYPE_UPDATE_IN_DBASE = 4;
    public static final int TYPE_NAME_CHANGE_IN_DBASE = 5;
    public static final int TYPE_INSERT_IN_DBASE = 6;
    public static final int TYPE_AGG_STATUS_CHANGE = 7;
    
    /**
     * Events that UnitSyncController derives from sync hints always use SOURCE_POLL.
     */
    public static final int SOURCE_TRAP = 1;
    public static final int SOURCE_POLL = 2;
    public static final int SOURCE_DBASE = 3;

    public static final int TOPOLOGY_HINT_NONE = 0;
    public static final int TOPOLOGY_HINT_ADD_TD = 1;
    public static final int TOPOLOGY_HINT_REMOVE_TD = 2;
    public static final int TOPOLOGY_HINT_ADD_CD = 3;
    public static final int TOPOLOGY_HINT_REMOVE_CD = 4;
    public static final int TOPOLOGY_HINT_ONLINE_CD = 5;
    public static final int TOPOLOGY_HINT_OFFLINE_CD = 6;
    public static final int TOPOLOGY_HINT_TD_TYPE_CHANGE = 7;
    public static final int TOPOLOGY_HINT_MOVE_TD = 8;
    
    public static final int NAME_HINT_NONE = 0;
    public static final int NAME_HINT_KVM_TD = 1;
    public static final int NAME_HINT_POWER_TD = 2;
    public static final int NAME_HINT_SERIAL_TD = 3;
    public static final int NAME_HINT_CD = 4;
    public static final int NAME_HINT_SOL_TD = 5;

    private long unitOid;
    private int type;
    /**
     * Hint codes start as NONE and change only through their setters; the constructor does not
     * take them.
     */
    private int topologyHint = TOPOLOGY_HINT_NONE;
    private int nameHint = NAME_HINT_NONE;
    private int source;
    /**
     * Indicators start as empty strings rather than null, and handleSyncHints calls equals on the
     * incoming values, so events built without the setters compare as empty.
     */
    private String nameChangeIndicator = "";
    private String topologyChangeIndicator = "";
    /**
     * May be null; events derived from hints in UnitSyncController are built with null here and
     * with fullDiscover set to false.
     */
    private DiscoveredUnit discoveredUnit;
    private boolean fullDiscover;
    
    /**
     * Sets only the oid, type, source, discovered unit and flag; the hints and indicators keep
     * their defaults until a setter is called.
     */
    public UnitSyncInfo(long unitOid, int type, int source, DiscoveredUnit discoveredUnit, boolean fullDiscover)
    {
        this.unitOid = unitOid;
        this.type = type;
        this.source = source;
        this.discoveredUnit = discoveredUnit;
        this.fullDiscover = fullDiscover;
    }
    
    public long getUnitOid()
    {
        return unitOid;
    }

    public int getType()
    {
        return type;
    }
    
    public int getSource()
    {
        return source;
    }
    
    public DiscoveredUnit getDiscoveredUnit()
    {
        return discoveredUnit;
    }
    
    public void setDiscoveredUnit(DiscoveredUnit discoveredUnit)
    {
        this.discoveredUnit = discoveredUnit;
    }
    
    public int getTopologyHint()
    {
        return topologyHint;
    }
    
    public void setTopologyHint(int topologyHint)
    {
        this.topologyHint = topologyHint;
    }
    
    public int getNameHint()
    {
        return nameHint;
    }
    
    public void setNameHint(int nameHint)
    {
        this.nameHint = nameHint;
    }
    
    public boolean isFullDiscover()
    {
        return fullDiscover;
    }
    
    public void setIsFullDiscover(boolean fullDiscover)
    {
        this.fullDiscover = fullDiscover;
    }

    public String getTopologyChangeIndicator()
    {
        return topologyChangeIndicator;
    }

    public String getNameChangeIndicator()
    {
        return nameChangeIndicator;
    }
    
    public void setTopologyChangeIndicator(String topologyChangeIndicator)
    {
        this.topologyChangeIndicator = topologyChangeIndicator;
    }

    public void setNameChangeIndicator(String nameChangeIndicator)
    {
        this.nameChangeIndicator = nameChangeIndicator;
    }

}
