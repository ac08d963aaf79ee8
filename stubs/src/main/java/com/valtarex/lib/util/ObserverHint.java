/*
 * Stand-in for the maker's observer hint (not served by any registry): the kind of change that an
 * Observable tells its observers about, as a number.
 */
package com.valtarex.lib.util;

public class ObserverHint
{
    private final int hint;

    public ObserverHint(int hint)
    {
        this.hint = hint;
    }

    public int getHint()
    {
        return hint;
    }
}
