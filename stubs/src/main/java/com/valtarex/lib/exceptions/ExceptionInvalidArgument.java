/*
 * Stand-in for the maker's exception library (not served by any registry): thrown when an argument was not valid.
 */
package com.valtarex.lib.exceptions;

public class ExceptionInvalidArgument extends Exception
{
    public ExceptionInvalidArgument()
    {
        super();
    }

    public ExceptionInvalidArgument(String message)
    {
        super(message);
    }

    public ExceptionInvalidArgument(Throwable cause)
    {
        super(cause);
    }

    public ExceptionInvalidArgument(String message, Throwable cause)
    {
        super(message, cause);
    }
}
