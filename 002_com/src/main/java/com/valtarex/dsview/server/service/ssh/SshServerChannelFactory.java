/*
 * Makes every session channel this factory creates a new MaverickChannel, whatever connection is
 * passed in.
 */
package com.valtarex.dsview.server.service.ssh;

import com.maverick.sshd.Channel;
import com.maverick.sshd.Connection;
import com.maverick.sshd.DefaultChannelFactory;

/* package */class SshServerChannelFactory extends DefaultChannelFactory {

    final SshServer server;

    /* package */SshServerChannelFactory(SshServer server) {
        super();
        this.server = server;
    }

    protected Channel createSessionChannel(Connection con) {

        return new MaverickChannel();
    }

}
