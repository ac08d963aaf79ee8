/*
 * Orders map entries whose values are ElementViewNodes by their labels, using the locale-aware
 * collator from DSViewI18n; SortedKeyCollection sorts a node's children with it.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.Collator;
import java.util.Comparator;

class LabelComparator
    implements Comparator
{

    private Collator collator;
    final BasicElementViewNode node;
    final SortedKeyCollection owner;

    LabelComparator(SortedKeyCollection sortedkeycollection, BasicElementViewNode basicelementviewnode)
    {
        owner = sortedkeycollection;
        node = basicelementviewnode;
        collator = DSViewI18n.getCollator();
    }

    /**
     * Both arguments must be Map.Entry objects with ElementViewNode values, or the casts fail;
     * labels are fetched with an empty-string argument.
     */
    @Override
    public int compare(Object key, Object value2)
    {
        String labelKey = ((ElementViewNode)((java.util.Map.Entry)key).getValue()).getLabel("");
        String labelVal = ((ElementViewNode)((java.util.Map.Entry)value2).getValue()).getLabel("");
        return collator.compare(labelKey, labelVal);
    }
}
