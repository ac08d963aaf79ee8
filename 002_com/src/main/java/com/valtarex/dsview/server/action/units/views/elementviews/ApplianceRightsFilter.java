/*
 * Unit filter for ApplianceElementView's query that accepts or rejects each unit by the rights of
 * one user.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

class ApplianceRightsFilter implements AbstractUnit.Filter {
    final ApplianceElementView owner;
    User user;

    ApplianceRightsFilter(ApplianceElementView view) {
        owner =view;
        // The user is read once here, so filter checks this user even if it later runs on another
        // thread.
        user = User.getThreadUser();
    }

    public int filter(Unit unit) throws SQLException {
        // Returns 0 when the user holds any right on the unit and 2 otherwise; a SQLException
        // propagates to the caller.
        if (user.getTargetRights(unit).hasAnyRight()) {
            return 0;
        } else {
            return 2;
        }
    }
}
