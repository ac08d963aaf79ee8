/*
 * Carries a unit's identity fields, two contacts and ten custom fields for the bulk edit page as
 * plain strings, with one getter and one setter each and no checks or conversion.
 */
package com.valtarex.dsview.server.action.units.units;

/**
 * The identity and custom fields of a unit as the bulk edit page shows them, all as text.
 */
public class FlexUnit
{
    /**
     * The unit's oid is held as text and is not parsed here, so any string is accepted.
     */
    private String oid;
    private String name;
    /**
     * Model, serial, asset tag and part numbers are kept as text too, so leading zeros and letters
     * survive unchanged.
     */
    private String modelNumber;
    private String serialNumber;
    private String assetTagNumber;
    private String partNumber;
    /**
     * Two contacts, each made of a name and a phone number, held separately with no rule tying a
     * name to its phone.
     */
    private String firstContactName;
    private String firstContactPhone;
    private String secondContactName;
    private String secondContactPhone;
    /**
     * Ten custom fields, numbered 0 to 9, each independent of the others.
     */
    private String custom0;
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    private String custom6;
    private String custom7;
    private String custom8;
    private String custom9;

    /**
     * Every getter returns null until its setter has been called.
     */
    public String getOid()
    {
        return oid;
    }

    /**
     * Every setter stores the value unchanged. There is no trimming and no length check, and null
     * stays distinct from the empty string.
     */
    public void setOid(String oid)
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

    public String getModelNumber()
    {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber)
    {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getAssetTagNumber()
    {
        return assetTagNumber;
    }

    public void setAssetTagNumber(String assetTagNumber)
    {
        this.assetTagNumber = assetTagNumber;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    public void setPartNumber(String partNumber)
    {
        this.partNumber = partNumber;
    }

    public String getFirstContactName()
    {
        return firstContactName;
    }

    public void setFirstContactName(String firstContactName)
    {
        this.firstContactName = firstContactName;
    }

    public String getFirstContactPhone()
    {
        return firstContactPhone;
    }

    public void setFirstContactPhone(String firstContactPhone)
    {
        this.firstContactPhone = firstContactPhone;
    }

    public String getSecondContactName()
    {
        return secondContactName;
    }

    public void setSecondContactName(String secondContactName)
    {
        this.secondContactName = secondContactName;
    }

    public String getSecondContactPhone()
    {
        return secondContactPhone;
    }

    public void setSecondContactPhone(String secondContactPhone)
    {
        this.secondContactPhone = secondContactPhone;
    }

    /**
     * The custom field getters and setters follow the same pattern, one pair for each number.
     */
    public String getCustom0()
    {
        return custom0;
    }

    public void setCustom0(String custom0)
    {
        this.custom0 = custom0;
    }

    public String getCustom1()
    {
        return custom1;
    }

    public void setCustom1(String custom1)
    {
        this.custom1 = custom1;
    }

    public String getCustom2()
    {
        return custom2;
    }

    public void setCustom2(String custom2)
    {
        this.custom2 = custom2;
    }

    public String getCustom3()
    {
        return custom3;
    }

    public void setCustom3(String custom3)
    {
        this.custom3 = custom3;
    }

    public String getCustom4()
    {
        return custom4;
    }

    public void setCustom4(String custom4)
    {
        this.custom4 = custom4;
    }

    public String getCustom5()
    {
        return custom5;
    }

    public void setCustom5(String custom5)
    {
        this.custom5 = custom5;
    }

    public String getCustom6()
    {
        return custom6;
    }

    public void setCustom6(String custom6)
    {
        this.custom6 = custom6;
    }

    public String getCustom7()
    {
        return custom7;
    }

    public void setCustom7(String custom7)
    {
        this.custom7 = custom7;
    }

    public String getCustom8()
    {
        return custom8;
    }

    public void setCustom8(String custom8)
    {
        this.custom8 = custom8;
    }

    public String getCustom9()
    {
        return custom9;
    }

    /**
     * Nothing in this class ties a custom field to a label, so the number alone identifies each
     * field.
     */
    public void setCustom9(String custom9)
    {
        this.custom9 = custom9;
    }
}
