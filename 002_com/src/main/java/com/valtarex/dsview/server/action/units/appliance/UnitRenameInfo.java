package com.valtarex.dsview.server.action.units.appliance;

public class UnitRenameInfo
{

    private long oid;
    private String name;
    private String type;
    private Boolean nameReadOnly = Boolean.FALSE;

    public UnitRenameInfo()
    {

    }

    /**
     * @return the value for the oid member
     */
    public long getOid()
    {
        return oid;
    }

    /**
     * Sets the value for the oid member
     * 
     * @param oid the new value
     */
    public void setOid(long oid)
    {
        this.oid = oid;
    }

    /**
     * @return the value for the name member
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value for the name member
     * 
     * @param name the new value
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the value for the type member
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets the value for the type member
     * 
     * @param type the new value
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * @return the value for the nameReadOnly member
     */
    public Boolean getNameReadOnly()
    {
        return nameReadOnly;
    }

    /**
     * Sets the value for the nameReadOnly member
     * 
     * @param nameReadOnly the new value
     */
    public void setNameReadOnly(Boolean nameReadOnly)
    {
        this.nameReadOnly = nameReadOnly;
    }
}
