/*
 * Immutable description of a switch: its type, unit name, connection level, vendor, port count and
 * display type, of which only the type and the display type can be read back.
 */
package com.valtarex.dsview.server.nmms.discover;

/** Describes a switch */
class SwitchDescriptor
{
    /**
     * Type and status codes reuse the numbering of PortDescriptor; for example, 3 is
     * SW_TYPE_AUTOVIEW_2K in both.
     */
    public static final int SW_TYPE_UNKNOWN = 2;
    public static final int SW_TYPE_AUTOVIEW_2K = 3;
    public static final int SW_TYPE_DELL_BLADE = 4;    
    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_ONLINE = 2;

    private String unitName;    
    private int connLevel;
    private int vendor;
    private int portCount;
    private String displayType;
    private int swType;

    SwitchDescriptor(int swType, String unitName, int connLevel, int vendor, int portCount, String displayType)
    {
        this.swType = swType;
        this.unitName = unitName;
        this.connLevel = connLevel;
        this.vendor = vendor;
        this.portCount = portCount;
        this.displayType = displayType;        
    }

    int getSwType()
    {
        return swType;
    }

    String getDisplayType()
    {
        return displayType;        
    }
}
