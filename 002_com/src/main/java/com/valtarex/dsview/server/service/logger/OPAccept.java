package com.valtarex.dsview.server.service.logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class OPAccept implements InterfaceAcceptOPHndlr {
	private final SystemLogServer logServer;
	private ServerSocketChannel serverChannel;
	private int port;

	public OPAccept(int port, SystemLogServer logServer) {
		this.logServer = logServer;
		this.port = port;
	}

	static SystemLogServer getLogServer(OPAccept accept) {
		return accept.logServer;
	}

	// Invoked by the server selector thread when a connection is pending.
	// The connection is accepted, accept interest is registered again and the
	// server is told of the new connection. Any failure is reported to the
	// server instead.
	@Override
	public void accept() {
		SocketChannel channel = null;

		try {

			channel = serverChannel.accept();

			// register interest in further accept events
			this.logServer.setInterestNow(serverChannel, SelectionKey.OP_ACCEPT);

			// notify the server that a connection was successfully accepted
			this.logServer.opAcceptConnected(this, channel);
		} catch (Exception e) {

			// notify the server that an error occurred
			this.logServer.opAcceptError(this, e);
		}
	}

	// Invoked to open a server socket at the configured port and register it
	// with the server for accept events. Errors in the asynchronous
	// registration go to the supplied error handler.
	public void open() throws java.io.IOException {

		serverChannel = ServerSocketChannel.open();
		InetAddress addr = InetAddress.getByAddress(new byte[] {});
		InetSocketAddress sockaddr = new InetSocketAddress(addr, port);
		serverChannel.socket().bind(sockaddr, 2048);

		logServer.registerLater(serverChannel, java.nio.channels.SelectionKey.OP_ACCEPT, this,
				new com.valtarex.dsview.server.service.logger.OPAcceptErrorHandler(this));

	}

}
