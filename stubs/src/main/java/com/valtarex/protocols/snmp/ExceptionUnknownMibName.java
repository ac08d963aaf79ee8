/*
 * Stand-in for the maker's SNMP library (not served by any registry): thrown when a MIB name is not in the loaded MIB tree.
 */
package com.valtarex.protocols.snmp;

public class ExceptionUnknownMibName extends Exception
{
    public ExceptionUnknownMibName(String message)
    {
        super(message);
    }

    public ExceptionUnknownMibName(String message, Throwable cause)
    {
        super(message, cause);
    }
}
