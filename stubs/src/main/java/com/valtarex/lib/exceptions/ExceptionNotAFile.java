/*
 * Stand-in for the maker's exception library (not served by any registry): thrown when a path names no plain file.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNotAFile extends Exception
{
    public ExceptionNotAFile()
    {
        super();
    }

    public ExceptionNotAFile(String message)
    {
        super(message);
    }

    public ExceptionNotAFile(Throwable cause)
    {
        super(cause);
    }

    public ExceptionNotAFile(String message, Throwable cause)
    {
        super(message, cause);
    }
}
