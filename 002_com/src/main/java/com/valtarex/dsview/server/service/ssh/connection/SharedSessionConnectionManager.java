package com.valtarex.dsview.server.service.ssh.connection;

/**
 * The Class SharedSessionConnectionManager is an implementation of
 * ConnectionManager that will switch the connection to
 * {@link NullDestinationSession} when {@link #destinationClosed()} has
 * been called.
 */
public class SharedSessionConnectionManager implements ConnectionManager {

	/** The destination. */
	private final SwitchableDestination destination;

	/**
	 * Instantiates a new shared session connection manager.
	 * 
	 * @param destination
	 *            the destination
	 */
	public SharedSessionConnectionManager(SwitchableDestination destination) {
		this.destination = destination;
	}

	/**
	 * Replaces the destination with the {@link NullDestinationSession}.
	 */
	@Override
	public void destinationClosed() {
		destination.switchDestination();
	}
}
