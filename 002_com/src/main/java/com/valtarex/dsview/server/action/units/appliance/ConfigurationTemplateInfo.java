package com.valtarex.dsview.server.action.units.appliance;

import java.util.List;

public class ConfigurationTemplateInfo
{
    private int oid;
    private int numid;
    private String type;
    private String value;
    private List list;
    
    /**
     * @return the value for the oid member
     */
    public int getOid()
    {
        return oid;
    }

    /**
     * Sets the value for the oid member
     * 
     * @param oid the new value
     */
    public void setOid(int oid)
    {
        this.oid = oid;
    }

    /**
     * @return the value for the numid member
     */
    public int getNumid()
    {
        return numid;
    }

    /**
     * Sets the value for the numid member
     * 
     * @param numid the new value
     */
    public void setNumid(int numid)
    {
        this.numid = numid;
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
     * @return the value for the value member
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value for the value member
     * 
     * @param value the new value
     */
    public void setValue(String value)
    {
        this.value = value;
    }
    
    /**
     * @return the value for the list member
     */
    public List getList()
    {
        return list;
    }

    /**
     * Sets the value for the list member
     * 
     * @param list the new value
     */
    public void setList(List list)
    {
        this.list = list;
    }
}
