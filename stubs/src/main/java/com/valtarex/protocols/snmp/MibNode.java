/*
 * Stand-in for the maker's SNMP library (not served by any registry): a node of the MIB tree. The
 * appliances' MIB modules are the maker's and are not shipped, so the tree holds its root alone and
 * findDescendent finds no name.
 */
package com.valtarex.protocols.snmp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MibNode
{
    private static final MibNode ROOT = new MibNode("", "", 0, false, false);

    private final String name;

    private final Oid oid;

    private final int type;

    private final boolean readable;

    private final boolean writeable;

    private final List<MibNode> children = new ArrayList<MibNode>();

    private final Map<String, Integer> symbols = new LinkedHashMap<String, Integer>();

    private final Set<Object> constraints = new HashSet<Object>();

    private MibNode(String name, String oid, int type, boolean readable, boolean writeable)
    {
        this.name = name;
        this.oid = new Oid(oid);
        this.type = type;
        this.readable = readable;
        this.writeable = writeable;
    }

    public static MibNode getRoot()
    {
        return ROOT;
    }

    /** The node of that name below this one, or null. */
    public synchronized MibNode findDescendent(String descendentName)
    {
        for (MibNode child : children)
        {
            MibNode found = child.name.equals(descendentName) ? child : child.findDescendent(descendentName);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    public Oid getOid()
    {
        return oid;
    }

    /** The node's value type (1 integer, 2 float, 3 bytes, 6 and 7 text, 8 IP address, 9 MAC address). */
    public int getType()
    {
        return type;
    }

    public boolean isReadable()
    {
        return readable;
    }

    public boolean isWriteable()
    {
        return writeable;
    }

    /** The enumeration: symbol to value. */
    public Map<String, Integer> getSymbols()
    {
        return Collections.unmodifiableMap(symbols);
    }

    /** The node's constraints: IntMibConstraint, IntRangeMibConstraint, StringLengthMibConstraint, ... */
    public Set<Object> getConstraints()
    {
        return Collections.unmodifiableSet(constraints);
    }

    /** A node's object identifier. */
    public static class Oid
    {
        private final String value;

        Oid(String value)
        {
            this.value = value;
        }

        /** The OID in dotted form. */
        public String getStringValue()
        {
            return value;
        }
    }
}
