/*
 * Reads and writes plug-in settings kept as Settings records: a unit's dialup configuration, whose
 * owner and target are both the unit, this server's dialup configuration, and the add-on record of
 * a unit connection. Reads go through toMap, which copies a record's properties into a new
 * HashMap, so changing the returned map never changes the stored properties. setDialupMapForUnit
 * finds or creates the record, merges the given map into it and saves it, all through the static
 * tranz.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Settings the plug-ins keep on this server: the dialup configuration of a unit (the UNIT_MODEM_
 * keys of the plug-in API, in a Settings of the unit), that of this server (the server dialup
 * keys, in a Settings of this server) and a plug-in's properties of a unit connection, each
 * property named by the plug-in's unique id, a dot and its key.
 */
public class NmmSettingsHelper implements DSViewConstantsInterface
{
    /**
     * Records are looked up by these names, so renaming one leaves records saved under the old
     * name unfound.
     */
    public static final String UNIT_DIALUP_SETTINGS = "NmmUnitDialup";
    public static final String SERVER_DIALUP_SETTINGS = "NmmServerDialup";
    public static final String CONNECTION_ADDON_SETTINGS = "NmmAddOnConnection";

    /**
     * Static and injected, so it must be set before the dialup methods run; until then it is null.
     */
    @Inject
    protected static TransactionManager tranz;

    /**
     * Never instantiated; every member is static.
     */
    private NmmSettingsHelper()
    {
    }

    /** @return whether the unit has a number to dial it by */
    public static boolean isDialupEnabled(Unit unit) throws SQLException
    {
        Object number = getDialupMapForUnit(unit).get(UNIT_MODEM_NUMBER1);
        // A missing or whitespace-only number, such as "  ", counts as dialup off.
        return number != null && number.toString().trim().length() > 0;
    }

    /** @return whether the unit's dialup configuration enables dialback */
    public static boolean isDialbackEnabled(Unit unit) throws SQLException
    {
        // A missing key gives null, and parseBoolean(null) is false; only "true", in any letter
        // case, enables dialback.
        return Boolean.parseBoolean((String) getDialupMapForUnit(unit).get(UNIT_MODEM_DIALBACK_ENABLE));
    }

    /** @return the unit's dialup configuration, a new map (empty if none is kept) */
    public static Map getDialupMapForUnit(Unit unit) throws SQLException
    {
        return toMap(Settings.findByOwnerAndTargetAndName(tranz, unit, unit, UNIT_DIALUP_SETTINGS));
    }

    /** Keeps the values of the map (as text; a null value drops its key) as the unit's dialup configuration. */
    public static void setDialupMapForUnit(Unit unit, Map configs) throws SQLException
    {
        // Same owner, target and name as getDialupMapForUnit uses, so the reader and the writer
        // see one record.
        Settings settings = Settings.findByOwnerAndTargetAndName(tranz, unit, unit, UNIT_DIALUP_SETTINGS);
        if (settings == null)
        {
            // No record yet: a new one is made and given the owner, target and name the lookup
            // matches on.
            settings = GlobalInjectService.getService(Settings.class);
            settings.setUnit(unit);
            settings.setTargetUnit(unit);
            settings.setName(UNIT_DIALUP_SETTINGS);
        }
        // Keys absent from configs are kept, so this merges rather than replaces: stored {A=1,
        // B=2} with configs {A=null, C=3} becomes {B=2, C=3}.
        Properties properties = settings.getProperties();
        for (Iterator i = configs.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() == null)
            {
                properties.remove(key);
            }
            else
            {
                properties.setProperty(key, entry.getValue().toString());
            }
        }
        // Puts the merged properties on the record before saving it through tranz.
        settings.setProperties(properties);
        settings.save(tranz);
    }

    /** @return this server's dialup configuration, a new map (empty if none is kept) */
    public static Map getDialupMapForServer() throws SQLException
    {
        DSViewServer server = DSViewServer.getThisServer();
        // If getThisServer gives null, the result is an empty map rather than an error.
        return toMap(server == null ? null : Settings.findByOwnerAndTargetAndName(tranz, server, server, SERVER_DIALUP_SETTINGS));
    }

    /** @return the Settings holding the plug-ins' properties of the connection, or null */
    public static Settings getAddOnNmmSettingsForConnection(TransactionManager tm, UnitConnection connection) throws SQLException
    {
        // Matches by target and name only, with the caller's transaction manager instead of tranz.
        return Settings.findByTargetAndName(tm, connection, CONNECTION_ADDON_SETTINGS);
    }

    /** @return the properties of the plug-in, by their keys without the plug-in's id */
    public static Map getPropertiesWithOutNmmId(Nmm nmm, Properties properties)
    {
        // An empty key gives the text every property of this plug-in starts with.
        String prefix = NmmHelper.getUniqueDataId(nmm.getId(Nmm.ID_TYPE_UNIQUE_ID), "");
        Map result = new HashMap();
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            String key = String.valueOf(entry.getKey());
            // Properties of other plug-ins are skipped; values are copied unchanged.
            if (key.startsWith(prefix))
            {
                result.put(key.substring(prefix.length()), entry.getValue());
            }
        }
        return result;
    }

    private static Map toMap(Settings settings)
    {
        Map map = new HashMap();
        if (settings != null)
        {
            map.putAll(settings.getProperties());
        }
        return map;
    }
}
