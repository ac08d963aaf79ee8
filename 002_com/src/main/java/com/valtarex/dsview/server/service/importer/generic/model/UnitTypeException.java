/*
 * Carries either the offending type text as its message or the underlying cause, and no other
 * state.
 */
package com.valtarex.dsview.server.service.importer.generic.model;

/**
 * An imported unit's type that maps to no known unit type, or whose mapping could not be read.
 */
public class UnitTypeException extends Exception
{
    public UnitTypeException(String type)
    {
        super(type);
    }

    public UnitTypeException(Throwable cause)
    {
        super(cause);
    }
}
