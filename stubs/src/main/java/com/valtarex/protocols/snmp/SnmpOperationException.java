/*
 * Stand-in for the maker's SNMP library (not served by any registry): thrown when an SNMP or ASMP request to an appliance failed.
 */
package com.valtarex.protocols.snmp;

public class SnmpOperationException extends Exception
{
    public SnmpOperationException(String message)
    {
        super(message);
    }

    public SnmpOperationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
