/*
 * Picks the consumer for a message: local when it targets this server, remote otherwise; the
 * consumer is returned, not run.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.dsview.server.model.DSViewServer;

public class NmmMessageConsumerFactory {

	private final NmmService nmmService;

	public NmmMessageConsumerFactory(NmmService nmmService) {
		this.nmmService = nmmService;
	}

	public NmmMessageConsumerInterface createConsumer(NmmMessage message) {

		if(isLocalMessage(message)) {
			return new NmmLocalMessageConsumer(message, nmmService);

		} else {
			return new NmmRemoteMessageConsumer(message, nmmService);
		}
	}

	private boolean isLocalMessage(NmmMessage message) {
		String thisServerId = DSViewServer.getThisServer().getGuid();
		String destId = message.getServerId();

		// A null server ID also counts as local, so only a differing ID goes remote.
		if (destId == null || destId.equals(thisServerId)) {
			return true;
		} else {
			return false;
		}
	}
}
