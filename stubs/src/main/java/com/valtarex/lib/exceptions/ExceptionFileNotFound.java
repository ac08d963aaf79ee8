/*
 * Stand-in for the maker's exception library (not served by any registry): thrown when a file does not exist.
 */
package com.valtarex.lib.exceptions;

public class ExceptionFileNotFound extends Exception
{
    public ExceptionFileNotFound()
    {
        super();
    }

    public ExceptionFileNotFound(String message)
    {
        super(message);
    }

    public ExceptionFileNotFound(Throwable cause)
    {
        super(cause);
    }

    public ExceptionFileNotFound(String message, Throwable cause)
    {
        super(message, cause);
    }
}
