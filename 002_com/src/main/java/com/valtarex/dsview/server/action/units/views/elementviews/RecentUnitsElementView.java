/*
 * Element view over the recently accessed units that UnitRecentlyAccessedHelper returns. isEmpty
 * and isMember both call getMembers, so each call fetches the list again. Neither the recursive
 * flag nor the view name changes the result.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.framework.elementview.ElementView;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

class RecentUnitsElementView implements ElementView {

    private RecentUnitsElementView() {
    }

    public Collection getMembers(boolean recursive, String viewName) {
        try {
            // A SQLException from the helper is swallowed, and the immutable empty list below is
            // returned instead.
            return UnitRecentlyAccessedHelper.getRecentUnitList();
        } catch (SQLException sqle) {
        }
        return Collections.EMPTY_LIST;
    }

    public boolean isEmpty(String viewName) {
        // A failed lookup gives the empty list, so the view then reports itself as empty.
        return getMembers(false, viewName).isEmpty();
    }

    public boolean isMember(Object value, String viewName) {
        // Membership uses the list's contains, which depends on the equals of the returned units.
        return getMembers(false, viewName).contains(value);
    }

    // access constructor; the argument is unused
    RecentUnitsElementView(ElementViewFactoryTag tag) {
        this();
    }
}
