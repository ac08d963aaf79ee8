/*
 * Orders CustomNode child keys with the locale collator from DSViewI18n.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.text.Collator;
import java.util.Comparator;

class CustomNodeComparator implements Comparator {
    private Collator collator;
    final CustomNode owner;

    CustomNodeComparator(CustomNode customNode0) {
        owner = customNode0;
        collator = DSViewI18n.getCollator();
    }

    public int compare(Object string, Object string1) {
        // Collator.compare(Object, Object) casts to String, so both arguments must be Strings.
        return collator.compare(string, string1);
    }
}
