/*
 * Orders keys made of several Comparable parts lexicographically, the first differing part
 * deciding.
 */
package com.valtarex.dsview.server.util;

/**
 * A sort key of several parts, compared part by part; a null part sorts first.
 */
public class CompoundComparable implements Comparable
{
    private final Comparable[] parts;

    public CompoundComparable(Comparable[] parts)
    {
        this.parts = parts;
    }

    @Override
    public int compareTo(Object other)
    {
        Comparable[] otherParts = ((CompoundComparable) other).parts;
        for (int i = 0; i < parts.length && i < otherParts.length; i++)
        {
            int result;
            if (parts[i] == null || otherParts[i] == null)
            {
                // Two nulls tie, and a null sorts before any value, so a part's own compareTo is
                // never called with null.
                result = parts[i] == null ? (otherParts[i] == null ? 0 : -1) : 1;
            }
            else
            {
                result = parts[i].compareTo(otherParts[i]);
            }
            if (result != 0)
            {
                return result;
            }
        }
        // Every shared part ties, so the shorter key comes first: [a] against [a, b] gives 1 - 2 =
        // -1.
        return parts.length - otherParts.length;
    }
}
