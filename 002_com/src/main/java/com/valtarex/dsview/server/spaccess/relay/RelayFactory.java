/*
 * Package-private factory that builds relay endpoints and socket relays by passing its arguments
 * straight to their constructors.
 */
package com.valtarex.dsview.server.spaccess.relay;

import java.net.Socket;

class RelayFactory {
	static RelayEndpoint createEndpoint(boolean isSSL, String endpoint) {
		return new RelayEndpoint(isSSL, endpoint);
	}

	static SocketRelay createRelay(ConnectionInfo target, Socket clientSocket) {
		return new SocketRelay(target, clientSocket);
	}
}
