/*
 * Stores preferences that belong to the current thread's user and apply only to that user. Owner
 * and target are both the user's oid, so each user has one record per settings name.
 */
package com.valtarex.dsview.server.service.viewer;

import com.valtarex.dsview.server.model.User;

import org.w3c.dom.Element;

/**
 * Stores viewer preferences for the currently active user.
 */
public class SetUserPrefsCmd extends SetPrefsCmd
{
    @Override
    public long getSettingsOwnerId(Element elem)
    {
        return User.getThreadUser().getOid();
    }

    @Override
    public long getSettingsTargetId(Element elem)
    {
        return User.getThreadUser().getOid();
    }
}
