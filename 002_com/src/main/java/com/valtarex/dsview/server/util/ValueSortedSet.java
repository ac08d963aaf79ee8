package com.valtarex.dsview.server.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The entries of a map, sorted by their values (text values by the collator of
 * a locale), so that a page lists a choice of keys in the order of their labels.
 * Entries with equal values are kept apart by their keys.
 */
public class ValueSortedSet extends TreeSet<Map.Entry>
{
    private static final long serialVersionUID = 1L;

    public ValueSortedSet(Map map)
    {
        this(Locale.getDefault(), map);
    }

    public ValueSortedSet(Locale locale, Map map)
    {
        super(new ValueComparator(Collator.getInstance(locale == null ? Locale.getDefault() : locale)));
        if (map != null)
        {
            addAll(map.entrySet());
        }
    }

    private static class ValueComparator implements Comparator<Map.Entry>
    {
        private final Collator collator;

        ValueComparator(Collator collator)
        {
            this.collator = collator;
        }

        @Override
        public int compare(Map.Entry e1, Map.Entry e2)
        {
            int result = compareObjects(e1.getValue(), e2.getValue());
            return result != 0 ? result : compareObjects(e1.getKey(), e2.getKey());
        }

        private int compareObjects(Object o1, Object o2)
        {
            if (o1 == null) return o2 == null ? 0 : -1;
            if (o2 == null) return 1;
            if (o1 instanceof String || o2 instanceof String || !(o1 instanceof Comparable)
                || o1.getClass() != o2.getClass())
            {
                return collator.compare(o1.toString(), o2.toString());
            }
            return ((Comparable) o1).compareTo(o2);
        }
    }
}
