/*
 * Holds one cascade switch chosen for an appliance's user port: a name, the discovered switch unit
 * and the discovered connection that leads to it. All three are fixed at construction because
 * there are no setters. NewAppSwitchConfigPage.applyChanges reads the unit and the connection to
 * link them.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

/**
 * The cascade switch configured on a user port of an appliance: the name it is given, the
 * discovered switch, and the discovered connection from the appliance's port to it.
 */
public class CascadeSwitchDefinition
{
    private String name;
    private DiscoveredUnit discoveredUnit;
    private DiscoveredConnection discoveredConnection;

    /**
     * Arguments are stored as given, with no null checks. applyChanges dereferences the
     * connection, so the connection must not be null by then.
     */
    public CascadeSwitchDefinition(String name, DiscoveredUnit discoveredUnit,
            DiscoveredConnection discoveredConnection)
    {
        this.name = name;
        this.discoveredUnit = discoveredUnit;
        this.discoveredConnection = discoveredConnection;
    }

    /** Returns the name the switch is saved under. */
    public String getName()
    {
        return name;
    }

    /** Returns the discovered switch. */
    public DiscoveredUnit getDiscoveredUnit()
    {
        return discoveredUnit;
    }

    /** Returns the discovered connection from the appliance's user port to the switch. */
    public DiscoveredConnection getDiscoveredConnection()
    {
        return discoveredConnection;
    }
}
