/*
 * Immutable value holder for a device's oid plus short and long name; DeviceTable.addDevice keys
 * the device by the long name.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

public class DeviceName
{

    String longName = null;
    String shortName = null;
    Long oid = null;

    /**
     * Arguments come in the order oid, short name, long name, which is not the order of the fields
     * above.
     */
    public DeviceName(Long oid, String shortName, String longName)
    {
        this.longName = longName;
        this.shortName = shortName;
        this.oid = oid;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getLongName()
    {
        return longName;
    }

    public Long getOid()
    {
        return oid;
    }
}
