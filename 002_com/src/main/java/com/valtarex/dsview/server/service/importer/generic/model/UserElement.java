/*
 * Holds one imported user as plain text fields, each null until set, plus the names of the user's
 * groups. Nothing is parsed or checked here. The preemption level stays text, and the
 * authentication server and groups are named rather than linked, so a misspelt name is not caught
 * in this class.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An imported user: name, contact details, custom fields, preemption level, authentication server and the names of the user groups the user belongs to.
 */
public class UserElement {
    private String userName;
    private String fullName;
    /**
     * Business and home contact details are stored as given, with each address held as a single
     * string.
     */
    private String businessAddress;
    private String businessPhone;
    private String businessMobilePhone;
    private String businessPager;
    private String homeAddress;
    private String homePhone;
    private String personalMobilePhone;
    /**
     * Six numbered address slots, email0 to email5. Each is independent, so email2 can be unset
     * while the slots around it are set.
     */
    private String email0;
    private String email1;
    private String email2;
    private String email3;
    private String email4;
    private String email5;
    /**
     * Six free-form custom fields, custom0 to custom5, kept as given.
     */
    private String custom0;
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    /**
     * Free text, with no length limit applied here.
     */
    private String notes;
    /**
     * Held as text rather than a number, so a level of 3 stays the string "3" until a caller
     * parses it.
     */
    private String preemptionLevel;
    /**
     * The name of an authentication server, not the server itself. It is not checked against
     * ImportElement.getAuthServers here.
     */
    private String authServerRef;
    /**
     * Group names in the order added. The live list is returned, and a name added twice appears
     * twice.
     */
    private final List userGroups = new ArrayList();

    public String getUserName() {
        return userName;
    }

    /**
     * No check is made, so a null or empty name is stored as given.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getBusinessMobilePhone() {
        return businessMobilePhone;
    }

    public void setBusinessMobilePhone(String businessMobilePhone) {
        this.businessMobilePhone = businessMobilePhone;
    }

    public String getBusinessPager() {
        return businessPager;
    }

    public void setBusinessPager(String businessPager) {
        this.businessPager = businessPager;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getPersonalMobilePhone() {
        return personalMobilePhone;
    }

    public void setPersonalMobilePhone(String personalMobilePhone) {
        this.personalMobilePhone = personalMobilePhone;
    }

    public String getEmail0() {
        return email0;
    }

    public void setEmail0(String email0) {
        this.email0 = email0;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getEmail3() {
        return email3;
    }

    public void setEmail3(String email3) {
        this.email3 = email3;
    }

    public String getEmail4() {
        return email4;
    }

    public void setEmail4(String email4) {
        this.email4 = email4;
    }

    public String getEmail5() {
        return email5;
    }

    public void setEmail5(String email5) {
        this.email5 = email5;
    }

    public String getCustom0() {
        return custom0;
    }

    public void setCustom0(String custom0) {
        this.custom0 = custom0;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPreemptionLevel() {
        return preemptionLevel;
    }

    public void setPreemptionLevel(String preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    public String getAuthServerRef() {
        return authServerRef;
    }

    /**
     * Replaces any earlier reference; passing null clears it.
     */
    public void setAuthServerRef(String authServerRef) {
        this.authServerRef = authServerRef;
    }

    /**
     * A caller that adds to this list changes the user directly, the same as calling addUserGroup.
     */
    public List getUserGroups() {
        return userGroups;
    }

    /**
     * Takes a group name, not a UserGroupElement, so the group need not exist yet.
     */
    public void addUserGroup(String name) {
        userGroups.add(name);
    }
}
