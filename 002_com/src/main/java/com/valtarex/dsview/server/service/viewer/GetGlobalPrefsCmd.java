package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.model.User;

import org.w3c.dom.Element;

public class GetGlobalPrefsCmd extends GetPrefsCmd
{
    @Override
    public long getSettingsOwnerId(Element request)
    {
        // In the case of global preferences, use the domain ID as the owner
        return User.getThreadUser().getActiveDomainId();
    }

    @Override
    public long getSettingsTargetId(Element request)
    {
        return User.getThreadUser().getActiveDomainId();
    }
}
