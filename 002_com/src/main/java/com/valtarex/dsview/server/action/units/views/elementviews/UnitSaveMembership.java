/*
 * Adds a unit to a view by saving it inside the caller's transaction, as the membership function
 * that BasicUnitElementViewNode calls.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

class UnitSaveMembership implements BasicUnitElementViewNode.MembershipFunction
    {

        /* (non-Javadoc)
         * @see com.valtarex.dsview.server.action.units.views.elementviews.BasicUnitElementViewNode.MembershipFunction#addUnitToView(com.valtarex.dsview.common.TransactionManager, com.valtarex.dsview.server.model.Unit)
         */
        public void addUnitToView(TransactionManager transactionManager, Unit unit) throws SQLException
        {
            // A SQLException from save propagates to the caller unchanged.
            unit.save(transactionManager);
        }
    }
