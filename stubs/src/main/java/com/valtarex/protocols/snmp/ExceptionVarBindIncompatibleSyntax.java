/*
 * Stand-in for the maker's SNMP library (not served by any registry): thrown when a variable binding's value is read as a type it doesn't have.
 */
package com.valtarex.protocols.snmp;

public class ExceptionVarBindIncompatibleSyntax extends Exception
{
    public ExceptionVarBindIncompatibleSyntax(String message)
    {
        super(message);
    }

    public ExceptionVarBindIncompatibleSyntax(String message, Throwable cause)
    {
        super(message, cause);
    }
}
