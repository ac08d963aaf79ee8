/*
 * Immutable description of one switch port as seen by discovery: switch type, name, connection
 * level, online status, vendor and state, each given once to the constructor.
 */
package com.valtarex.dsview.server.nmms.discover;

/** Descibes a port on a switch */
class PortDescriptor
{
    /**
     * Switch type, connection level and status codes share small, overlapping ranges; for example,
     * 2 means SW_TYPE_UNKNOWN, CONN_LEVEL_TWO or STATUS_ONLINE, so a value has meaning only
     * together with its field.
     */
    public static final int SW_TYPE_NONE = 1;    
    public static final int SW_TYPE_UNKNOWN = 2;
    public static final int SW_TYPE_AUTOVIEW_2K = 3;
    public static final int SW_TYPE_DELL_BLADE = 4;    
    public static final int CONN_LEVEL_ONE = 1;
    public static final int CONN_LEVEL_TWO = 2;
    public static final int CONN_LEVEL_UNKNOWN = 3;
    public static final int STATUS_OFFLINE = 1;    
    public static final int STATUS_ONLINE = 2;

    private String name;    
    private int connLevel;
    private int status;
    private int vendor;
    private int swType;
    private int state;

    PortDescriptor(int swType, String name, int connLevel, int status, int vendor, int state)
    {
        this.swType = swType;
        this.name = name;
        this.connLevel = connLevel;
        this.status = status;
        this.vendor = vendor;
        this.state = state;
    }

    int getSwType()
    {
        return swType;
    }

    String getName()
    {
        return name;
    }
    
    int getConnLevel()
    {
        return connLevel;
    }
    
    int getStatus()
    {
        return status;
    }
    
    int getState()
    {
        return state;        
    }
}
