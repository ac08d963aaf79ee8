package com.valtarex.dsview.server.xmlhttp.units.units;

import com.valtarex.dsview.server.model.AbstractUnit.Filter;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

/**
 * This class will filter out Units to which the current user does not have ANY access.
 */
final class AccessibleUnitFilter implements Filter  {
    
    User user = User.getThreadUser();

    @Override
    public int filter( Unit unit ) throws SQLException {
        
        if ( user.getTargetRights( unit ).hasAnyRight() ) {
            return 0;
        } else {
            return 2;
        }
        
    }
    
}
