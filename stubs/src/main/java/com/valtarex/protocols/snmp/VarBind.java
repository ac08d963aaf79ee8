/*
 * Stand-in for the maker's SNMP library (not served by any registry): a variable binding, an OID with
 * its value.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

public class VarBind
{
    private final String oid;

    private Object value;

    /** @param name a dotted OID, or the name of a node of the MIB tree */
    public VarBind(String name) throws ExceptionInvalidArgument, ExceptionUnknownMibName
    {
        if (name == null || name.length() == 0)
        {
            throw new ExceptionInvalidArgument("no MIB name");
        }
        if (name.matches("\\.?\\d+(\\.\\d+)*"))
        {
            this.oid = name.startsWith(".") ? name.substring(1) : name;
        }
        else
        {
            MibNode node = MibNode.getRoot().findDescendent(name);
            if (node == null)
            {
                throw new ExceptionUnknownMibName(name);
            }
            this.oid = node.getOid().getStringValue();
        }
    }

    public String getOid()
    {
        return oid;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    /** The value as text. */
    public String getStringValue() throws ExceptionVarBindIncompatibleSyntax
    {
        if (value == null)
        {
            throw new ExceptionVarBindIncompatibleSyntax("no value for " + oid);
        }
        return TypeConversion.asString(value);
    }
}
