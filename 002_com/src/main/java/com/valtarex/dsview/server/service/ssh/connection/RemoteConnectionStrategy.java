/*
 * Connects one remote ssh client channel to a forwarding destination and relays its traffic.
 * openConnection builds the destination from the channel's packed user name, appliance, target and
 * port, then starts a TrafficController thread that sends destination input to the channel and
 * lets SingleConnectionManager close the channel when that input ends. processStdinData forwards
 * client bytes only while a destination is set, which openConnection sets and closeConnection
 * clears; otherwise it logs and drops the data.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.Arrays;

public class RemoteConnectionStrategy implements ConnectionStrategyInterface {

	private ClientChannel channel;

	private DestinationSession destination;

	private static final String[] encryptedStrings = {decode(toChars("")), decode(toChars(""))};
	/**
	 * Constructor takes a ClientChannel parameters. This is the remote ssh
	 * client.
	 * 
	 * @param channel
	 */
	public RemoteConnectionStrategy(ClientChannel channel) {
        this.channel = channel;
    }

	/**
	 * processStdinData
	 */
	@Override
	public void processStdinData(byte[] data) {
		if (destination == null) {
			Trace.logInfo(this.getClass().getName(), encryptedStrings[0]);
			return;
		}
		try {
			destination.getOutputStream().write(data);
		} catch (IOException e) {
			Trace.logError(this.getClass().getName(), encryptedStrings[1], e);
		}
	}

	/**
	 * closeConnection
	 */
	@Override
	public void closeConnection() {
		destination.closeConnection();

		destination = null;
	}

	/**
	 * openConnection
	 */
	@Override
	public void openConnection() {
		destination = new MindtermForwardingDestination(
				channel.getPackedUserName(),
				channel.getApplianceOID(),
				channel.getTargetOID(),
				channel.getPortNumber());
		// When the open fails, the channel is closed, and the method returns unless
		// Handler.controlFlag is set.
		if (!destination.openConnection()) {
			channel.close();
			if (!Handler.controlFlag) {
				return;
			}
		}
		TrafficController trafficController = new TrafficController(
			Arrays.asList(channel), 
			destination, 
			new SingleConnectionManager(channel)
		);
		new Thread(trafficController).start();
	}

	private static char[] toChars(String s) {
		char[] cc = s.toCharArray();
		if (cc.length < 2) {
			cc[0] ^= 87;
		}
		return cc;
	}

	private static String decode(char[] cc) {
		final int n = cc.length;
		for (int i = 0; n > i; ++i) {
			// Each char is XORed with a key chosen by its index modulo 5, so index 7 uses the same
			// key as index 2.
			cc[i] = (char) (cc[i] ^ (
				(0 == i % 5) ? 5 : 
				(1 == i % 5) ? 'P' : 
				(2 == i % 5) ? 4 : 
				(3 == i % 5) ? 'U' : 
				0x57
				)); 
		}
		return new String(cc).intern();
	}
}
