/*
 * Converts a discovered-unit map in one static call. Each entry with a String key and a String,
 * Number or Boolean value is copied into Properties as text, and the resulting DiscoveredUnit
 * keeps both those properties and the whole original map.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.Nmm;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Turns a unit that a plug-in discovered (the map of its data, as the plug-in
 * API hands it back) into a {@link DiscoveredUnit}: the values that are texts
 * or numbers become its properties, and the map stays with it.
 */
public class DiscoveredUnitHelper implements DSViewConstantsInterface
{
    private DiscoveredUnitHelper()
    {
    }

    public static DiscoveredUnit convert(Nmm nmm, Map discovered)
    {
        Properties properties = new Properties();
        for (Iterator i = discovered.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            Object value = entry.getValue();
            // Any other entry stays only in the map; a null value fails every instanceof test, and
            // so does a non-String key.
            if (entry.getKey() instanceof String
                    && (value instanceof String || value instanceof Number || value instanceof Boolean))
            {
                properties.setProperty((String) entry.getKey(), value.toString());
            }
        }
        return new DiscoveredUnit(properties, discovered);
    }
}
