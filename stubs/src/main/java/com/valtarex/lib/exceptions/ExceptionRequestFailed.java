/*
 * Stand-in for the maker's exception library (not served by any registry): thrown when a request could not be carried out.
 */
package com.valtarex.lib.exceptions;

public class ExceptionRequestFailed extends Exception
{
    public ExceptionRequestFailed()
    {
        super();
    }

    public ExceptionRequestFailed(String message)
    {
        super(message);
    }

    public ExceptionRequestFailed(Throwable cause)
    {
        super(cause);
    }

    public ExceptionRequestFailed(String message, Throwable cause)
    {
        super(message, cause);
    }
}
