/*
 * Stand-in for the maker's video viewer library (part of the viewer program, not served by any
 * registry): the keyboard macros of a viewer session. The viewer program's macro definitions are not
 * here, so populateMacros finds none.
 */
package com.valtarex.video;

import com.valtarex.lib.interfaces.InterfaceViewer3;

public class ApplianceSessionInfo
{
    private KeyboardMacro[] macros = new KeyboardMacro[0];

    /** @param viewer the viewer whose settings hold the macros */
    public ApplianceSessionInfo(InterfaceViewer3 viewer)
    {
    }

    /** Loads the macros of the viewer program (none here). */
    public void populateMacros()
    {
        macros = new KeyboardMacro[0];
    }

    /** The macros loaded, of the user's own and/or the server's. */
    public KeyboardMacro[] getMacros(boolean userMacros, boolean serverMacros)
    {
        return macros.clone();
    }

    /** The names of the groups of the macros loaded. */
    public String[] getMacroGroups(boolean userMacros, boolean serverMacros)
    {
        return new String[0];
    }
}
