/*
 * Adds a unit to a device-type view by setting the unit's type to the name given at construction
 * and saving it.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

class DeviceTypeMembership implements BasicUnitElementViewNode.MembershipFunction {
    final TargetDeviceNode owner;
    final String type;

    DeviceTypeMembership(TargetDeviceNode node, String name) {
        owner = node;
        this.type = name;
    }

    public void addUnitToView(TransactionManager tm, Unit unit) throws SQLException {
        unit.setType(type);
        // The save runs through the caller's TransactionManager, and a SQLException propagates.
        unit.save(tm);
    }
}
