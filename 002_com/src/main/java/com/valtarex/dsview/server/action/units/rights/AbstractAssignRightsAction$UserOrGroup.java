package com.valtarex.dsview.server.action.units.rights;

public class AbstractAssignRightsAction$UserOrGroup {
    private long oid;
    private String name;
    private String type;
    private String serverName;
    final AbstractAssignRightsAction action;

    public AbstractAssignRightsAction$UserOrGroup(AbstractAssignRightsAction action, long oid, String name, String type, String serverName)  {
        this.action     = action;
        this.oid        = oid;
        this.name       = name;
        this.type       = type;
        this.serverName = serverName;
    }

    public long getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getServerName() {
        return serverName;
    }
}
