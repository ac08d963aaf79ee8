/*
 * Stand-in for the maker's SNMP library (not served by any registry): reading and writing MIB values
 * of one appliance, by MIB name or dotted OID.
 */
package com.valtarex.protocols.snmp;

import java.util.Map;
import java.util.Set;

public abstract class AbstractMibAccess
{
    /** The value of one variable. */
    public abstract Object get(String name) throws SnmpOperationException;

    /** The values of several variables. */
    public MibMap get(Set<String> names) throws SnmpOperationException
    {
        MibMap values = new MibMap();
        for (String name : names)
        {
            values.put(name, get(name));
        }
        return values;
    }

    /** Sets one variable. */
    public abstract void set(String name, Object value) throws SnmpOperationException;

    /** Sets several variables, in the map's order. */
    public void set(Map<String, ?> values) throws SnmpOperationException
    {
        for (Map.Entry<String, ?> entry : values.entrySet())
        {
            set(entry.getKey(), entry.getValue());
        }
    }
}
