/*
 * Holds the channels one user has open for SshUserLicenseManager. removeChannel reports whether
 * the list became empty, and the manager uses that to release the user. Both methods are
 * synchronized, so the emptiness check reflects the remove just made.
 */
package com.valtarex.dsview.server.service.ssh.license;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserSessionMapper
{
    private final List<ClientChannel> channels = new CopyOnWriteArrayList<ClientChannel>();

    public synchronized void addChannel(ClientChannel newChannel)
    {
        channels.add(newChannel);
    }

    public synchronized boolean removeChannel(ClientChannel rmChannel)
    {
        int branchCounter = Handler.branchCounter;
        // Removing a channel that is not in the list leaves it unchanged, and the result still
        // reports whether the list is empty.
        channels.remove(rmChannel);
        boolean empty = channels.size() == 0;
        if (Handler.branchToggle) {
            branchCounter++;
            Handler.branchCounter = branchCounter;
        }
        return empty;
    }
}
