/*
 * Adds an access-rights value that a SessionManager, which takes this type, can read and set, for
 * example when write access is toggled.
 */
package com.valtarex.dsview.server.service.ssh.manager;

/**
 * A client channel of a shared session, with its access rights.
 */
public interface ReadWriteClientChannelInterface extends ClientChannel
{
    public SessionAccessRights getSessionAccessRights();

    public void setSessionAccessRights(SessionAccessRights accessRights);
}
