/*
 * Stand-in for the maker's operating-system helper (not served by any registry): which system this
 * JVM runs on, from the os.name property.
 */
package com.valtarex.lib.util;

public final class OS
{
    private OS()
    {
    }

    public static boolean isWindows()
    {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static boolean isLinux()
    {
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }
}
