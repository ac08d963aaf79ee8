/*
 * Stand-in for the maker's SNMP library (not served by any registry): a MIB node's number must lie between low and high.
 */
package com.valtarex.protocols.snmp;

public class IntRangeMibConstraint
{
    private final int low;

    private final int high;

    public IntRangeMibConstraint(int low, int high)
    {
        this.low = low;
        this.high = high;
    }

    public int getLow()
    {
        return low;
    }

    public int getHigh()
    {
        return high;
    }
}
