/*
 * Moves a unit into a site view by setting its site id to the value fixed at construction and
 * saving it. The two-argument constructor is private, so instances come through the constructor
 * that also takes a SiteNodeComparator.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

class SiteMembership implements BasicUnitElementViewNode.MembershipFunction {
    final SiteNode owner;
    private long siteId;

    private SiteMembership(SiteNode siteNode0, long l) {
        owner = siteNode0;
        siteId = l;
    }

    public void addUnitToView(TransactionManager tm, Unit unit) throws SQLException {
        unit.setSiteId(siteId);
        // Saved through the caller's TransactionManager, and a SQLException propagates.
        unit.save(tm);
    }

    // access constructor; the last argument is unused
    SiteMembership(SiteNode siteNode0, long l, SiteNodeComparator tag) {
        this(siteNode0, l);
    }
}
