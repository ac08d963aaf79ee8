/*
 * Ties a destination's lifetime to one client channel: when the TrafficController reports the
 * destination closed, that channel is closed.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;

public class SingleConnectionManager implements ConnectionManager {

	private final ClientChannel channel;


	public SingleConnectionManager(ClientChannel channel) {
		this.channel = channel;
	}


	@Override
	public void destinationClosed() {
		channel.close();
	}

}
