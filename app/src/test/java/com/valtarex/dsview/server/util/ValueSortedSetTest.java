/*
 * Iterates a ValueSortedSet built from a key-to-label map and checks the order of its keys.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class ValueSortedSetTest
{
    /** A choice list is ordered by its labels in the user's collation; equal labels are kept, by key. */
    @Test
    public void entriesSortByLabelThenKey()
    {
        Map<Object, Object> labels = new LinkedHashMap<Object, Object>();
        // Inserted out of order, with labels that differ in case.
        labels.put(Long.valueOf(3), "zeta");
        labels.put(Long.valueOf(2), "Beta");
        labels.put(Long.valueOf(9), "alpha");
        labels.put(Long.valueOf(1), "alpha");
        List<Object> keys = new ArrayList<Object>();
        for (Map.Entry<Object, Object> entry : new ValueSortedSet(Locale.ENGLISH, labels))
        {
            keys.add(entry.getKey());
        }
        // With the English collation "alpha" sorts before "Beta" despite case, and the two "alpha"
        // entries keep both keys, 1 before 9.
        assertEquals(List.of(1L, 9L, 2L, 3L), keys);
    }
}
