/*
 * Stand-in for the maker's video viewer library (part of the viewer program, not served by any
 * registry): a keyboard macro of the viewer's toolbar.
 */
package com.valtarex.video;

public class KeyboardMacro
{
    private final String id;

    private final String name;

    public KeyboardMacro(String id, String name)
    {
        this.id = id;
        this.name = name;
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
