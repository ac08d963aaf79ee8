/*
 * Stand-in for the maker's exception library (not served by any registry): thrown when a value that was asked for is not set.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNoValue extends Exception
{
    public ExceptionNoValue()
    {
        super();
    }

    public ExceptionNoValue(String message)
    {
        super(message);
    }

    public ExceptionNoValue(Throwable cause)
    {
        super(cause);
    }

    public ExceptionNoValue(String message, Throwable cause)
    {
        super(message, cause);
    }
}
