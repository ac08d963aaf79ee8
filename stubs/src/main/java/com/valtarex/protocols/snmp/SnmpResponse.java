/*
 * Stand-in for the maker's SNMP library (not served by any registry): the answer to an SNMP request,
 * its error status (0: none) and its variable bindings.
 */
package com.valtarex.protocols.snmp;

public class SnmpResponse
{
    private final int errorStatus;

    private final VarBindList varBindList;

    public SnmpResponse(int errorStatus, VarBindList varBindList)
    {
        this.errorStatus = errorStatus;
        this.varBindList = varBindList;
    }

    public boolean hasError()
    {
        return errorStatus != 0;
    }

    public int getErrorStatus()
    {
        return errorStatus;
    }

    public VarBindList getVarBindList()
    {
        return varBindList;
    }
}
