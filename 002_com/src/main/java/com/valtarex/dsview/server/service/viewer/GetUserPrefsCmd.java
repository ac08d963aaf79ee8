/*
 * Reads preferences keyed by the current thread user's oid as both owner and target, so each user
 * gets their own settings.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.model.User;

import org.w3c.dom.Element;

public class GetUserPrefsCmd extends GetPrefsCmd
{
    @Override
    public long getSettingsOwnerId(Element request)
    {
        return User.getThreadUser().getOid();
    }

    @Override
    public long getSettingsTargetId(Element request)
    {
        return User.getThreadUser().getOid();
    }
}
