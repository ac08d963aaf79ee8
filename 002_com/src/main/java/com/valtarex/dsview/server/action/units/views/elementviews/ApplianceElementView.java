/*
 * Exposes the appliance units visible to the current thread's user as an ElementView. getMembers
 * binds the user's active domain id into a stored query, screens the rows with an
 * ApplianceRightsFilter and passes them to UnitHelper. isEmpty looks for any accessible appliance
 * type in the active domain, and isMember checks rights and the appliance flag on one unit. Each
 * method reads the user from User.getThreadUser(), so a user must be set on the calling thread,
 * and each SQLException is swallowed and replaced by a fixed default.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.framework.elementview.ElementView;
import com.valtarex.dsview.server.model.DynamicUnitGroup;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

class ApplianceElementView implements ElementView {
    /**
     * Built once at class load through toChars then toString; every getMembers call reuses it with
     * a single positional parameter, the active domain id.
     */
    private static final String query =
        toString(toChars(""));

    private ApplianceElementView() {
    }

    /**
     * @see ElementView#getMembers(boolean, String)
     */
    public Collection getMembers(boolean recursive, String viewName) {
        try {
            // The filter captures the thread user when it is built, so rights are checked for the
            // same user whose domain id is bound into the query.
            return UnitHelper.getListOfControllerCategoryUnits(
                Unit.findAll(ApplianceElementView.query, new Object[] {
                    new Long(User.getThreadUser().getActiveDomainId())
                }, new ApplianceRightsFilter(this)));
        } catch (SQLException sqle) {
        }
        // Reached only after a SQLException; callers get an immutable empty list, never null.
        return Collections.EMPTY_LIST;
    }

    /**
     * @see ElementView#isEmpty(String)
     */
    public boolean isEmpty(String viewName) {
        try {
            // Appliance types are looked up by the active domain object, not by its id as in
            // getMembers.
            for (Iterator iter = DynamicUnitGroup.getApplianceTypes(
                    User.getThreadUser().getActiveDomain()).iterator(); iter.hasNext();) {
                DynamicUnitGroup type = (DynamicUnitGroup) iter.next();
                // One accessible type is enough to make the view non-empty; null entries are
                // skipped.
                if (type != null && type.isAccessible(User.getThreadUser())) {
                    return false;
                }
            }
        } catch (SQLException e) {
        }
        // Reached when no type is accessible, the list is empty, or the lookup threw SQLException.
        return true;
    }

    /**
     * @see ElementView#isMember(Object, String)
     */
    public boolean isMember(Object value, String viewName) {
        if (value != null && value instanceof Unit) {
            try {
                // Rights are checked first, so isAppliance runs only for units the user holds some
                // right on; a SQLException from either call falls through to false.
                return User.getThreadUser().getTargetRights(((Unit)value)).hasAnyRight()
                    && ((Unit)value).isAppliance();
            } catch (SQLException sqle) {
            }
        }
        return false;
    }

    // access constructor; the argument is unused
    ApplianceElementView(ApplianceNodeComparator tag) {
        this();
    }

    private static char[] toChars(String trusted) {
        char[] chars = trusted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'a';
        }
        return chars;
    }

    private static String toString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            // Each char is XORed in place with one of five keys, chosen by its index modulo 5.
            chars[i] ^= i % 5 == 0
                ? '\u0016'
                : i % 5 == 1
                    ? 'y'
                    : i % 5 == 2
                        ? '\u0016'
                        : i % 5 == 3
                            ? 'O'
                            : 'a';
        }
        // Interning lets equal results share one String instance.
        return new String(chars).intern();
    }
}
