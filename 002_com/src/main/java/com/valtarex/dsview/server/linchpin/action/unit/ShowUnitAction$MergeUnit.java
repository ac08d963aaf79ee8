/*
 * Carries one matched pair of units as plain mutable values: the name to use after merging, the
 * unit's name on each of the two sides, and a type, IP address and domain name. ShowUnitAction
 * fills one for each entry of the service's matched-unit map, using the one-argument constructor
 * and then the setters, and puts the list on the request.
 */
package com.valtarex.dsview.server.linchpin.action.unit;

public class ShowUnitAction$MergeUnit {
    /**
     * completeAction starts this equal to nameInDSV, so it defaults to the DSV-side name.
     */
    private String newName;
    private String nameInDSV;
    private String nameInRPM;
    private String type;
    private String ip;
    private String domainName;
    /**
     * The owning action, bound once at construction; both constructors require it.
     */
    final ShowUnitAction action;

    public ShowUnitAction$MergeUnit(ShowUnitAction action) {
        this.action = action;
    }

    /**
     * Sets every field in one call; ShowUnitAction's matched loop uses the one-argument
     * constructor plus setters instead.
     */
    public ShowUnitAction$MergeUnit(ShowUnitAction action, String newName, String nameInDSV, String nameInRPM,
            String type, String ip, String domainName) {
        this.action = action;
        this.newName = newName;
        this.nameInDSV = nameInDSV;
        this.nameInRPM = nameInRPM;
        this.type = type;
        this.ip = ip;
        this.domainName = domainName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNameInDSV() {
        return nameInDSV;
    }

    public void setNameInDSV(String nameInDSV) {
        this.nameInDSV = nameInDSV;
    }

    public String getNameInRPM() {
        return nameInRPM;
    }

    public void setNameInRPM(String nameInRPM) {
        this.nameInRPM = nameInRPM;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
