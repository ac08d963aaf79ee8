/*
 * Stand-in for the maker's exception library (not served by any registry): thrown when a file can't be read.
 */
package com.valtarex.lib.exceptions;

public class ExceptionFileNotReadable extends Exception
{
    public ExceptionFileNotReadable()
    {
        super();
    }

    public ExceptionFileNotReadable(String message)
    {
        super(message);
    }

    public ExceptionFileNotReadable(Throwable cause)
    {
        super(cause);
    }

    public ExceptionFileNotReadable(String message, Throwable cause)
    {
        super(message, cause);
    }
}
