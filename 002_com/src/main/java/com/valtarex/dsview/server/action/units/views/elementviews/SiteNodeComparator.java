/*
 * Orders site node keys, which are site ids held as decimal Strings, by the names of the
 * SiteLocDept records they refer to, using the locale collator.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.text.Collator;
import java.util.Comparator;

class SiteNodeComparator implements Comparator {
    private Collator collator;
    final SiteNode node;

    SiteNodeComparator(SiteNode siteNode0) {
        node = siteNode0;
        collator = DSViewI18n.getCollator();
    }

    public int compare(Object string, Object string1) {
        try {
            SiteLocDept info0 = SiteLocDept.find(Long.parseLong((String)string));
            SiteLocDept info1 = SiteLocDept.find(Long.parseLong((String)string1));
            // An id with no record compares as an empty name.
            return collator.compare(info0 != null ? info0.getName() : "", info1 != null ? info1.getName() : "");
        } catch(SQLException sqle) {
        } catch(NumberFormatException nfe) {
        }
        // If either key is not a number or a lookup throws SQLException, the pair compares equal;
        // for example, "12" against "x" gives 0.
        return 0;
    }
}
