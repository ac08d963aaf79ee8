/*
 * Holds one discovered device: identity (unit id and index), type, port count, level, vendor,
 * name, model, address and status, plus a list of child entries. Status, vendor and type values
 * use the int constants declared at the top. Apart from the vendor and the children list, every
 * field is set once in a constructor.
 */
package com.valtarex.dsview.server.nmms.discover;

import java.util.ArrayList;
import java.util.List;

class DeviceEntry
{
    public final static int STATUS_PENDING = 1;
    public final static int STATUS_OFFLINE = 2;
    public final static int STATUS_ONLINE = 3;
    public final static int STATUS_LOGINERR = 4;

    public final static int VENDOR_VALTAREX = 1;
    public final static int VENDOR_SERVER_TECHNOLOGY = 2;
    public final static int VENDOR_BAY_TECH = 3;
    public final static int VENDOR_CYCLADES = 4;

    public final static int TYPE_SPC = 1;
    public final static int TYPE_PMD = 2;

    private int unitId;
    private int index;
    private int type;
    private int portCount;
    private int level;
    private int vendor;
    private String displayName;
    private String model;
    private String address;
    private int status;
    /**
     * Starts as an empty list, so getChildren returns null only after setChildren is given null;
     * the list is raw, so callers must cast its elements.
     */
    private List children = new ArrayList();

    /**
     * Shortcut for a single device: unit id equals index, type is TYPE_SPC, one port, level 1 and
     * an empty model; for example, index 4 gives unitId 4 and portCount 1.
     */
    DeviceEntry(int index, String displayName, int status, int vendor,
                String address)
    {
        this(index, index, TYPE_SPC, 1, 1, displayName, "", status, vendor, address);
    }

    DeviceEntry(int unitId, int index, int type, int portCount, int level,
                String displayName, String model, int status, int vendor,
                String address)
    {
        this.unitId = unitId;
        this.index = index;
        this.type = type;
        this.portCount = portCount;
        this.level = level;
        this.displayName = displayName;
        this.model = model;
        this.status = status;
        this.vendor = vendor;
        this.address = address;
    }

    int getIndex()
    {
        return index;
    }

    int getVendor()
    {
        return vendor;
    }

    void setVendor(int vendor)
    {
        this.vendor = vendor;
    }

    /**
     * Returns the live list, so a caller's changes to it show up in this entry.
     */
    List getChildren()
    {
        return children;
    }

    void setChildren(List children)
    {
        this.children = children;
    }

    String getDisplayName()
    {
        return displayName;
    }

    int getStatus()
    {
        return status;
    }

    String getAddress()
    {
        return address;
    }

    int getPortCount()
    {
        return portCount;
    }

    int getLevel()
    {
        return level;
    }

    int getUnitId()
    {
        return unitId;
    }

    String getModel()
    {
        return model;
    }
}
