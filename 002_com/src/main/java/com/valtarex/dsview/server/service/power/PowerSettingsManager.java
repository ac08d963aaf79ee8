/*
 * Stores this server's power settings as the Properties of one Settings row. That row's owner and
 * target are both this server, and it is found by a fixed name. Load and save look the row up the
 * same way.
 */
package com.valtarex.dsview.server.service.power;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Loads and saves the power management settings of this server: a settings row of the server
 * (owner and target), its properties the settings.
 */
public class PowerSettingsManager
{
    /** The name of the settings row (a plain name of our own: the original is hidden). */
    static final String SETTINGS_NAME = "PowerSettings";

    /** The stored settings; empty when none were saved. */
    public Properties loadPowerSettings() throws SQLException
    {
        DSViewServer server = DSViewServer.getThisServer();
        Settings settings = Settings.findByOwnerAndTargetAndName(server, server, SETTINGS_NAME);
        // When no row is stored, the answer is an empty Properties object, never null.
        return settings == null ? new Properties() : settings.getProperties();
    }

    /** Stores the settings, in place of those stored before. */
    public void savePowerSettings(Properties properties) throws SQLException
    {
        DSViewServer server = DSViewServer.getThisServer();
        Settings settings = Settings.findByOwnerAndTargetAndName(server, server, SETTINGS_NAME);
        // The first save creates the row with this server as owner and target; later saves update
        // the row they find.
        if (settings == null)
        {
            settings = new Settings();
            settings.setDSViewServer(server);
            settings.setTargetDSViewServer(server);
            settings.setName(SETTINGS_NAME);
        }
        settings.setProperties(properties);
        settings.save();
    }
}
