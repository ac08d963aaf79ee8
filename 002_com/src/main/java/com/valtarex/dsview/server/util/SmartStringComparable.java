/*
 * Compares texts run by run: a run of digits against a run of digits is compared by numeric value
 * without parsing, and any other pair of runs goes to the collator, or to String.compareTo when
 * there is no collator.
 */
package com.valtarex.dsview.server.util;

import java.text.Collator;

/**
 * A text that sorts as people read it: runs of digits by their value ("port 9" before
 * "port 10"), the rest by the collator.
 */
public class SmartStringComparable implements Comparable
{
    private final String text;
    private final Collator collator;

    public SmartStringComparable(String text, Collator collator)
    {
        // A null text is kept as empty, so compareTo never sees null and an empty text sorts
        // before any other text.
        this.text = text == null ? "" : text;
        this.collator = collator;
    }

    @Override
    public int compareTo(Object other)
    {
        String a = text;
        String b = ((SmartStringComparable) other).text;
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length())
        {
            int endA = run(a, i);
            int endB = run(b, j);
            String partA = a.substring(i, endA);
            String partB = b.substring(j, endB);
            int result;
            // Compared by number only when both runs are digits; a digit run against a letter run
            // goes to the collator.
            if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j)))
            {
                // Leading zeros are stripped but at least one character stays, so "007" becomes
                // "7" and "000" becomes "0".
                String numberA = partA.replaceFirst("^0+(?=.)", "");
                String numberB = partB.replaceFirst("^0+(?=.)", "");
                // A longer number without leading zeros is larger, so "9" against "10" gives 1 - 2
                // = -1, and numbers of equal length compare digit by digit as text. This also
                // works for numbers too long for a long.
                result = numberA.length() != numberB.length() ? numberA.length() - numberB.length() : numberA.compareTo(numberB);
            }
            else
            {
                result = collator == null ? partA.compareTo(partB) : collator.compare(partA, partB);
            }
            if (result != 0)
            {
                return result;
            }
            i = endA;
            j = endB;
        }
        // When one text runs out, the longer rest sorts later: "port" against "port 9" gives 0 - 2
        // = -2. "a07" and "a7" tie, since the numbers match and both are used up.
        return (a.length() - i) - (b.length() - j);
    }

    /** The end of the run of digits, or of other characters, that starts at from. */
    private static int run(String s, int from)
    {
        boolean digits = Character.isDigit(s.charAt(from));
        int end = from + 1;
        // The run goes on while characters stay on the same side of Character.isDigit as the first
        // one.
        while (end < s.length() && Character.isDigit(s.charAt(end)) == digits)
        {
            end++;
        }
        return end;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
