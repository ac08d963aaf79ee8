/*
 * Stand-in for the maker's SNMP library (not served by any registry): a MIB node's byte count must lie between the two.
 */
package com.valtarex.protocols.snmp;

public class ByteArrayLengthMibConstraint
{
    private final int minLength;

    private final int maxLength;

    public ByteArrayLengthMibConstraint(int minLength, int maxLength)
    {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public int getMinLength()
    {
        return minLength;
    }

    public int getMaxLength()
    {
        return maxLength;
    }
}
