/*
 * Stand-in for the maker's video viewer library (part of the viewer program, not served by any
 * registry): a function of the viewer's toolbar. The viewer program's function list is not here, so
 * there are no default functions.
 */
package com.valtarex.video;

public class MajorFunction
{
    private final String id;

    private final String name;

    public MajorFunction(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /** The functions a toolbar of the given kind shows by default (none here). */
    public static MajorFunction[] getDefaultMajorFunctions(int toolbarType)
    {
        return new MajorFunction[0];
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
