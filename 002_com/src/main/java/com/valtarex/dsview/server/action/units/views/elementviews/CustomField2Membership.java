/*
 * Places a unit in a custom-field view. It copies the owning CustomNode's custom0 value and this
 * object's value into the unit's custom0 and custom1 fields, then saves the unit.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

class CustomField2Membership implements BasicUnitElementViewNode.MembershipFunction {
    final CustomNode owner;
    final String customValue;

    CustomField2Membership(CustomNode customNode0, String string) {
        owner = customNode0;
        this.customValue = string;
    }

    public void addUnitToView(TransactionManager tm, Unit unit) throws SQLException {
        unit.setCustom0(CustomNode.getCustom0(owner));
        unit.setCustom1(customValue);
        // Both fields are set before this single save, which runs through the caller's
        // TransactionManager.
        unit.save(tm);
    }
}
