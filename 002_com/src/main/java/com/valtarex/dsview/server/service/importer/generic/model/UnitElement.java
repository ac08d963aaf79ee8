/*
 * Holds one imported unit as plain fields set one at a time, with its access rights coming from
 * AbstractAccessRightService. Most values are text and stay null until set. The hardware, contact
 * and dial-up details are separate objects, while site, department and location are held as names
 * only. An ImportElement files the unit under whatever name it has when addUnit is called.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An imported unit: its kind (unitType: appliance, power device or target device) and type, its details, site,
 * department and location, dial-up settings, connections and the access rights users and user groups have to it.
 */
public class UnitElement extends AbstractAccessRightService {
    /**
     * This is the key ImportElement.addUnit stores the unit under. Renaming the unit afterwards
     * leaves the old key in place, so getUnitElementByName then finds the unit only by its former
     * name.
     */
    private String name;
    /**
     * Both unitType and type are free text, and neither is checked against known values here.
     */
    private String unitType;
    private String type;
    private String description;
    /**
     * Null until set. The given object is stored, not copied, so later changes to it show here.
     */
    private HardwareInfoElement hardwareInfo;
    private String ipAddress;
    private String accountInfo;
    private ContactInfoElement primaryContact;
    private ContactInfoElement secondaryContact;
    private String browserURL;
    private String customField0;
    private String customField1;
    private String customField2;
    private String notes;
    /**
     * An Integer, so an absent port stays null and is not confused with 0.
     */
    private Integer telnetPort;
    /**
     * Site, department and location are held as names, not objects, so nothing here checks that
     * they exist.
     */
    private String site;
    private String department;
    private String location;
    /**
     * Null when no dial-up settings have been set for the unit.
     */
    private DialBackElement dialBack;
    /**
     * Handed out as the live list, so adding through getConnections has the same effect as
     * addConnection. Order is the order added, and duplicates are kept.
     */
    private final List connections = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HardwareInfoElement getHardwareInfo() {
        return hardwareInfo;
    }

    public void setHardwareInfo(HardwareInfoElement hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    public ContactInfoElement getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(ContactInfoElement primaryContact) {
        this.primaryContact = primaryContact;
    }

    public ContactInfoElement getSecondaryContact() {
        return secondaryContact;
    }

    public void setSecondaryContact(ContactInfoElement secondaryContact) {
        this.secondaryContact = secondaryContact;
    }

    public String getBrowserURL() {
        return browserURL;
    }

    public void setBrowserURL(String browserURL) {
        this.browserURL = browserURL;
    }

    public String getCustomField0() {
        return customField0;
    }

    public void setCustomField0(String customField0) {
        this.customField0 = customField0;
    }

    public String getCustomField1() {
        return customField1;
    }

    public void setCustomField1(String customField1) {
        this.customField1 = customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public void setCustomField2(String customField2) {
        this.customField2 = customField2;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getTelnetPort() {
        return telnetPort;
    }

    public void setTelnetPort(Integer telnetPort) {
        this.telnetPort = telnetPort;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public DialBackElement getDialBack() {
        return dialBack;
    }

    public void setDialBack(DialBackElement dialBack) {
        this.dialBack = dialBack;
    }

    public List getConnections() {
        return connections;
    }

    public void addConnection(UnitConnectionElement connection) {
        connections.add(connection);
    }
}
