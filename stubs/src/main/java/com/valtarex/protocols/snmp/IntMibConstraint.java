/*
 * Stand-in for the maker's SNMP library (not served by any registry): a MIB node's value must be this
 * one number.
 */
package com.valtarex.protocols.snmp;

public class IntMibConstraint
{
    private final int value;

    public IntMibConstraint(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
