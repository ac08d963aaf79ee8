/*
 * Holds the display values of a single unit (name, type, IP address and domain name) from either
 * side. ShowUnitAction builds one per unit in each of its lists with the five-argument
 * constructor, except for duplicated units, which use the one-argument constructor and setters
 * because the bean's concrete type decides which getters apply.
 */
package com.valtarex.dsview.server.linchpin.action.unit;

public class ShowUnitAction$NormalUnit {
    private String name;
    private String type;
    private String ip;
    private String domainName;
    final ShowUnitAction action;

    /**
     * Leaves all four values null until setters run; a duplicated bean of neither unit type keeps
     * them null.
     */
    public ShowUnitAction$NormalUnit(ShowUnitAction action) {
        this.action = action;
    }

    public ShowUnitAction$NormalUnit(ShowUnitAction action, String name, String type, String ip, String domainName) {
        this.action = action;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
