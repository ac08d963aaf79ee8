package com.valtarex.dsview.server.service.unitstatus.unitsync;

import com.valtarex.dsview.server.action.units.units.device.tools.DiscoveredConnectionPath;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;

/**
 * This class represents a connection change
 */
public class ConnectionChange {
    
    private Unit unit;
    private DiscoveredUnit discoveredUnit;
    private ConnectionPath connectionPath;
    private DiscoveredConnectionPath discoveredConnectionPath;
    private int level;
    private String dbProperty;
    private String discoveredProperty;
    private UnitConnection unitConnection;
    private DiscoveredConnection discoveredConnection;

    /**
     * Constructor
     * @param unit unit
     * @param discoveredUnit discovered unit
     * @param connectionPath connection path
     * @param discoveredConnectionPath discovered connection path
     * @param level level of the connection
     * @param unitConnection unit connection
     * @param discoveredConnection discovered connection
     * @param dbProperty ConnectionPath property
     * @param discoveredProperty DiscoveredConnectionPath property
     */
    public ConnectionChange(Unit unit, DiscoveredUnit discoveredUnit, ConnectionPath connectionPath,
            DiscoveredConnectionPath discoveredConnectionPath, int level, UnitConnection unitConnection,
            DiscoveredConnection discoveredConnection, String dbProperty, String discoveredProperty) {
        this.unit = unit;
        this.discoveredUnit = discoveredUnit;
        this.connectionPath = connectionPath;
        this.discoveredConnectionPath = discoveredConnectionPath;
        this.level = level;
        this.unitConnection = unitConnection;
        this.discoveredConnection = discoveredConnection;
        this.dbProperty = dbProperty;
        this.discoveredProperty = discoveredProperty;
    }

    /**
     * @return the unit
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * @return the discoveredUnit
     */
    public DiscoveredUnit getDiscoveredUnit() {
        return discoveredUnit;
    }

    /**
     * @return the connectionPath
     */
    public ConnectionPath getConnectionPath() {
        return connectionPath;
    }

    /**
     * @return the discoveredConnectionPath
     */
    public DiscoveredConnectionPath getDiscoveredConnectionPath() {
        return discoveredConnectionPath;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return the dbProperty
     */
    public String getDBProperty() {
        return dbProperty;
    }

    /**
     * @return the discoveredProperty
     */
    public String getDiscoveredProperty() {
        return discoveredProperty;
    }

    /**
     * @return the unitConnection
     */
    public UnitConnection getUnitConnection() {
        return unitConnection;
    }

    /**
     * @return the discoveredConnection
     */
    public DiscoveredConnection getDiscoveredConnection() {
        return discoveredConnection;
    }
}
