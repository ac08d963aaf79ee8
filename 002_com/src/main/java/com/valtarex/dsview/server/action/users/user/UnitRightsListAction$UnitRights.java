package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;

public class UnitRightsListAction$UnitRights {
    private Unit unit;
    private UnitGroup unitGroup;
    private Rights rights;
    private Rights fallbackRights;
    private boolean hasChildren;
    private int port;
    final UnitRightsListAction action;

    public UnitRightsListAction$UnitRights(UnitRightsListAction parentAction, Unit unit, Rights rights, Rights fallbackRights) {
        action = parentAction;
        this.unit = null;
        unitGroup = null;
        this.rights = null;
        this.fallbackRights = null;
        hasChildren = false;
        this.unit = unit;
        this.rights = rights;
        this.fallbackRights = fallbackRights;
    }

    public UnitRightsListAction$UnitRights(UnitRightsListAction parentAction, UnitGroup unitGroup, Rights rights, Rights fallbackRights) {
        action = parentAction;
        unit = null;
        this.unitGroup = null;
        this.rights = null;
        this.fallbackRights = null;
        hasChildren = false;
        this.unitGroup = unitGroup;
        this.rights = rights;
        this.fallbackRights = fallbackRights;
    }

    public UnitRightsListAction$UnitRights(UnitRightsListAction parentAction, Unit unit, Rights rights, Rights fallbackRights, boolean hasChildren) {
        action = parentAction;
        this.unit = null;
        unitGroup = null;
        this.rights = null;
        this.fallbackRights = null;
        this.hasChildren = false;
        this.unit = unit;
        this.rights = rights;
        this.fallbackRights = fallbackRights;
        this.hasChildren = hasChildren;
    }

    public UnitRightsListAction$UnitRights(UnitRightsListAction parentAction, Unit unit, Rights rights, Rights fallbackRights, boolean hasChildren, int port) {
        action = parentAction;
        this.unit = null;
        unitGroup = null;
        this.rights = null;
        this.fallbackRights = null;
        this.hasChildren = false;
        this.unit = unit;
        this.rights = rights;
        this.fallbackRights = fallbackRights;
        this.hasChildren = hasChildren;
        this.port = port;
    }

    public String getName() {
        if (unit != null) {
            return unit.getName();
        } else {
            return unitGroup.getName();
        }
    }

    public Unit getUnit() {
        return unit;
    }

    public boolean getHasChildren() {
        return hasChildren;
    }

    public int getPort() {
        return port;
    }

    public UnitGroup getUnitgroup() {
        return unitGroup;
    }

    public boolean isUnitGroup() {
        if (unitGroup != null) {
            return true;
        } else {
            return false;
        }
    }

    public int getViewerSessions() {
        return resolveAccess(5);
    }

    public int getPowerControl() {
        return resolveAccess(6);
    }

    public int getReboot() {
        return resolveAccess(1);
    }

    public int getFlashUpgrade() {
        return resolveAccess(2);
    }

    public int getView() {
        return resolveAccess(0);
    }

    public int getConfigure() {
        return resolveAccess(3);
    }

    public int getVmSessions() {
        return resolveAccess(7);
    }

    public int getReservedVmSessions() {
        return resolveAccess(8);
    }

    public int getLocalUsers() {
        return resolveAccess(4);
    }
    
    public int getDataloggingSessions() {
        return resolveAccess(9);
    }
    
    public int getEstablishSPAccessBrowserSessions() {
        return resolveAccess(10);
    }

    public int getEstablishSPAccessAutoLoginSessions() {
        return resolveAccess(11);
    }

    public int getEstablishSPAccessVKVMSessions() {
        return resolveAccess(12);
    }
    
    // Explicit rights win over the fallback rights; inherited flags map to 2/4, explicit ones to 1/3.
    private int resolveAccess(int i) {
        Boolean inherit = rights.getInheritFlag(i);
        Boolean denyFlag = new Boolean(rights.getDenyFlag(i));
        if (denyFlag.booleanValue()) {
            return !inherit.booleanValue() ? 3 : 4;
        }
        Boolean allowFlag = new Boolean(rights.getAllowFlag(i));
        if (allowFlag.booleanValue()) {
            return !inherit.booleanValue() ? 1 : 2;
        }
        denyFlag = new Boolean(fallbackRights.getDenyFlag(i));
        if (denyFlag.booleanValue()) {
            return 4;
        }
        allowFlag = new Boolean(fallbackRights.getAllowFlag(i));
        if (allowFlag.booleanValue()) {
            return 2;
        } else {
            return 0;
        }
    }
}
