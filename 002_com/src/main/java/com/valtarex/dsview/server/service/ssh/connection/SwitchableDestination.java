/*
 * Forwards every stream and connection call to its current destination, which switchDestination
 * replaces with the null session; SharedSessionConnectionManager calls that when traffic ends.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import java.io.InputStream;
import java.io.OutputStream;

public class SwitchableDestination implements DestinationSession {

	private DestinationSession currentDestination;
	private final NullDestinationSession nullSession;
	
	public SwitchableDestination(DestinationSession destination, NullDestinationSession nullDestinationSession) {
		nullSession = nullDestinationSession;
		currentDestination = destination;
	}
	
	@Override
	public OutputStream getOutputStream() {
		// Locks the destination object held at the moment of the call, so after a switch later
		// callers lock the null session instead.
		synchronized (currentDestination) {
			return currentDestination.getOutputStream();
		}
	}

	@Override
	public InputStream getInputStream() {
		synchronized (currentDestination) {
			return currentDestination.getInputStream();
		}
	}

	public void switchDestination() {
		synchronized (currentDestination) {
			currentDestination = nullSession;
		}
	}

	@Override
	public boolean openConnection() {
		synchronized (currentDestination) {
			if (!currentDestination.openConnection()) {
				switchDestination();
			}
		}
		// Reports success even when the wrapped open fails, because that failure has already moved
		// all later calls to the null session.
		return true;
	}

	@Override
	public void closeConnection() {
		synchronized (currentDestination) {
			currentDestination.closeConnection();			
		}
	}

}
