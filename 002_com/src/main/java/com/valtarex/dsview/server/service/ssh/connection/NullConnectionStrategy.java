/*
 * Implements every strategy call as a no-op, discarding any stdin data passed in.
 */
package com.valtarex.dsview.server.service.ssh.connection;

public class NullConnectionStrategy implements ConnectionStrategyInterface {

	@Override
	public void processStdinData(byte[] data) {
	}

	@Override
	public void closeConnection() {
		// NO OP
	}

	@Override
	public void openConnection() {
		// NO OP
	}

}
