/*
 * Sorts SmartStringComparable names with an English Collator and compares CompoundComparable keys
 * whose first elements are equal.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class SmartStringComparableTest
{
    /** A plug-in table sorted on a column: numbers inside names by value; equal names by the row key. */
    @Test
    public void tableRowsSortByNumbersInNamesThenKey()
    {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        List<SmartStringComparable> names = new ArrayList<SmartStringComparable>();
        // Given out of order, so the sort has to move each name.
        for (String name : new String[] { "Port 10", "Port 009b", "Port 9" })
        {
            names.add(new SmartStringComparable(name, collator));
        }
        Collections.sort(names);
        // Numbers compare by value: 9 and 009 both count as 9, ahead of 10, and "Port 9" comes
        // before "Port 009b".
        assertEquals("[Port 9, Port 009b, Port 10]", names.toString());

        CompoundComparable second = new CompoundComparable(new Comparable[] { new SmartStringComparable("A", collator), Integer.valueOf(2) });
        CompoundComparable first = new CompoundComparable(new Comparable[] { new SmartStringComparable("A", collator), Integer.valueOf(1) });
        // Compared element by element: the names tie, so the integers 1 and 2 decide.
        assertTrue(first.compareTo(second) < 0);
    }
}
