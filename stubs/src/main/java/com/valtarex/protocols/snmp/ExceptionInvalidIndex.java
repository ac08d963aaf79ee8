/*
 * Stand-in for the maker's SNMP library (not served by any registry): thrown when a variable binding is asked for at an index that the list doesn't hold.
 */
package com.valtarex.protocols.snmp;

public class ExceptionInvalidIndex extends Exception
{
    public ExceptionInvalidIndex(String message)
    {
        super(message);
    }

    public ExceptionInvalidIndex(String message, Throwable cause)
    {
        super(message, cause);
    }
}
