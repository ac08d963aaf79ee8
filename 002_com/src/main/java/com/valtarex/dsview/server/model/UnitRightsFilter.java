/*
 * Filter for Units that returns 0 when the stored user has any target right on the unit and 2
 * otherwise.
 */
package com.valtarex.dsview.server.model;

import java.sql.SQLException;

class UnitRightsFilter 
    implements AbstractUnit.Filter 
{
    final DynamicUnitGroup dynamicUnitGroup;
    User user;

    UnitRightsFilter(DynamicUnitGroup dynamicUnitGroup) { 
        this.dynamicUnitGroup = dynamicUnitGroup;
        // The user is read only once, here, so every later filter call checks that same user, on
        // whatever thread it runs.
        user = User.getThreadUser();
    }

    public int filter(Unit unit) throws SQLException { 
        if (user.getTargetRights(unit).hasAnyRight()) {
            return 0; 
        }
        return 2;
    }
}
