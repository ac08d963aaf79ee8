/*
 * One-method contract: an implementation receives the user, the channel and the licence manager
 * together and answers with a boolean, so licence handling can be part of the check.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.dsview.server.service.ssh.manager.SshUserLicenseManagerInterface;

/**
 * Decides whether a user may have the session of an SSH channel.
 */
public interface UserValidationInterface
{
    public boolean validateUser(User user, ClientChannel channel, SshUserLicenseManagerInterface userLicenseManager);
}
