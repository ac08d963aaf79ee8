/*
 * addSession answers with a boolean, and removeSession is keyed by the same channel object that
 * was added.
 */
package com.valtarex.dsview.server.service.ssh.manager;

/**
 * Takes a licence of the given feature for each SSH session and gives it back.
 */
public interface SshUserLicenseManagerInterface
{
    public boolean addSession(ClientChannel session, long featureId);

    public void removeSession(ClientChannel session);
}
