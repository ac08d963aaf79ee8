package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.Unit;

import java.sql.SQLException;

public interface BasicUnitElementViewNode$MembershipFunction{
	
    public void addUnitToView(TransactionManager tm, Unit unit)
            throws SQLException;

}
