/*
 * Stand-in for the maker's SNMP library (not served by any registry): the values of a MIB request,
 * by MIB name or OID; asking for a name that the answer doesn't hold is an error.
 */
package com.valtarex.protocols.snmp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MibMap
{
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String name, Object value)
    {
        values.put(name, value);
    }

    public Object get(String name) throws SnmpOperationException
    {
        if (!values.containsKey(name))
        {
            throw new SnmpOperationException("no value for " + name);
        }
        return values.get(name);
    }

    public Set<Map.Entry<String, Object>> entrySet()
    {
        return values.entrySet();
    }

    public Set<String> keySet()
    {
        return values.keySet();
    }
}
