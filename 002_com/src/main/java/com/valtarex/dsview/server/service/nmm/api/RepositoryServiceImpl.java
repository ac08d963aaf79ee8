/*
 * Keeps IP-change values per unit in one static map, so every instance, whatever NmmApi it holds,
 * reads and writes the same store. All access locks that map. Updates merge into what is already
 * stored, and reads return a copy with the unit oid added.
 */
package com.valtarex.dsview.server.service.nmm.api;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.external.nmmapi.RepositoryService;

import java.util.HashMap;
import java.util.Map;

/**
 * The repository service of the plug-in API: here, the IP-change tokens of
 * the appliances (the values an appliance proves an IP change with), by unit
 * oid ({@link DSViewConstantsInterface#UNIT_IPCHANGE_UNIT_OID}). The tokens
 * are held in this server's memory.
 */
public class RepositoryServiceImpl implements RepositoryService, DSViewConstantsInterface
{
    private static final Map<Object, Map> tokens = new HashMap<Object, Map>();

    private final NmmApi nmmApi;

    public RepositoryServiceImpl()
    {
        this(null);
    }

    public RepositoryServiceImpl(NmmApi nmmApi)
    {
        this.nmmApi = nmmApi;
    }

    /**
     * @param fields names the unit by {@link #UNIT_IPCHANGE_UNIT_OID}
     * @return the IP-change values stored for the unit, with its oid; only the oid if none are
     */
    public Map getApplianceIPChangeInfo(Map fields)
    {
        // The oid is compared as text, so a Long 12 and the String "12" name the same unit. A
        // missing oid gives a null key, which finds nothing, so the answer is only {oid: null}.
        Object oid = key(fields);
        Map info = new HashMap();
        synchronized (tokens)
        {
            Map stored = tokens.get(oid);
            if (stored != null)
            {
                info.putAll(stored);
            }
        }
        // The oid put back is the text form from key(), not the caller's original object.
        info.put(UNIT_IPCHANGE_UNIT_OID, oid);
        return info;
    }

    /**
     * Stores the IP-change values of a unit, named by {@link #UNIT_IPCHANGE_UNIT_OID}.
     *
     * @return false if the values name no unit
     */
    public boolean updateApplianceIPchangeToken(Map tokenValues)
    {
        Object oid = key(tokenValues);
        if (oid == null)
        {
            return false;
        }
        synchronized (tokens)
        {
            Map stored = tokens.get(oid);
            if (stored == null)
            {
                tokens.put(oid, stored = new HashMap());
            }
            // putAll merges: keys absent from tokenValues keep their old values, and the oid entry
            // is stored too, in the caller's own type.
            stored.putAll(tokenValues);
        }
        return true;
    }

    private static Object key(Map values)
    {
        Object oid = values == null ? null : values.get(UNIT_IPCHANGE_UNIT_OID);
        return oid == null ? null : oid.toString();
    }
}
