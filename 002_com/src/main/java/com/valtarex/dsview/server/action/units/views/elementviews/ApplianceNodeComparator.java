/*
 * Orders appliance node keys by their localized display type. Each key loses its first character,
 * the rest goes through TypeUtil.getUnitDisplayType, and the two results are compared with the
 * DSViewI18n collator.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.ResourceBundle;

class ApplianceNodeComparator implements Comparator {
    private ResourceBundle bundle;
    private Collator collator;
    final ApplianceNode node;

    ApplianceNodeComparator(ApplianceNode applianceNode0) {
        node = applianceNode0;
        bundle = DSViewI18n.getResourceBundle();
        collator = DSViewI18n.getCollator();
    }

    public int compare(Object string, Object string1) {
        // Keys must be non-empty Strings: any other type throws ClassCastException, and an empty
        // String throws StringIndexOutOfBoundsException.
        String string3 = TypeUtil.getUnitDisplayType(((String) string).substring(1), true);
        String string2 = TypeUtil.getUnitDisplayType(((String) string1).substring(1), true);
        return collator.compare(string3, string2);
    }
}
