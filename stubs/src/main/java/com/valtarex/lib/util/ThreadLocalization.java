/*
 * Stand-in for the maker's per-thread locale (not served by any registry): the locale that texts for
 * the current thread are looked up in; nothing here sets one, so it is the JVM's default locale.
 */
package com.valtarex.lib.util;

import java.util.Locale;

public final class ThreadLocalization
{
    private ThreadLocalization()
    {
    }

    public static Locale getLocale()
    {
        return Locale.getDefault();
    }
}
