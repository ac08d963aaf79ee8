package com.valtarex.dsview.server.action.units.views.elementviews;

import com.valtarex.dsview.server.model.AbstractUnit;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

class RightsUnitFilter implements AbstractUnit.Filter {
    
    User user = User.getThreadUser();
    
    /* (non-Javadoc)
     * @see com.valtarex.dsview.server.model.AbstractUnit.Filter#filter(com.valtarex.dsview.server.model.Unit)
     */
    public int filter(Unit unit) throws SQLException {

        // check if the user has any rights to the unit
    	if(user.getTargetRights(unit).hasAnyRight())
    	{
    		return 0;
    	}
        
        return 2;
    }
}
