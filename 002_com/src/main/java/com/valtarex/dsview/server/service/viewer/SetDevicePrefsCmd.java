/*
 * Stores viewer preferences owned by the current thread's user and aimed at the unit connection
 * named in the request. When no connection is found, the unit's id becomes the target instead.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;

import org.w3c.dom.Element;

public class SetDevicePrefsCmd extends SetPrefsCmd
{
    @Override
    public long getSettingsOwnerId(Element elem)
    {
        User user = User.getThreadUser();
        return user.getOid();
    }

    @Override
    public long getSettingsTargetId(Element elem)
    {
        UnitConnection uc = getUnitConnection(elem);
        if (uc != null)
        {
            return uc.getOid();
        }
        else
        {
            // This branch is reached when getUnitConnection returned null.
            Unit unit = getUnit(elem);
            return unit.getOid();
        }
    }
}
