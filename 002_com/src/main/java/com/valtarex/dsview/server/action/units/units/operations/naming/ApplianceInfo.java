/*
 * Holds one row of the location form: a unit's oid, its name, and the location name loaded or
 * chosen for it, with plain getters and setters and no checks.
 */
package com.valtarex.dsview.server.action.units.units.operations.naming;

public class ApplianceInfo
{
    private long oid;
    private String name;
    private String locationName;
    
    public long getOid()
    {
        return oid;
    }
    public void setOid(long oid)
    {
        this.oid = oid;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }
    public String getLocationName()
    {
        return locationName;
    }
}
