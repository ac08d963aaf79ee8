package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;

import java.io.IOException;
import java.util.List;

public class TrafficController implements Runnable {

	private final List<? extends ClientChannel> channels;

	private final DestinationSession destination;

	/**
	 * Notified when the destination has been closed.
	 */
	private final ConnectionManager connectionManager;

	/**
	 * Instantiates a new traffic controller.
	 * 
	 * @param channels the channels
	 * @param destination the destination
	 * @param connectionManager the connection manager
	 */
	public TrafficController(
		final List<? extends ClientChannel> channels,
		final DestinationSession destination,
		final ConnectionManager connectionManager)
	{
		this.channels = channels;
		this.destination = destination;
		this.connectionManager = connectionManager;
	}

	/**
	 * Run.
	 */
	@Override
	public void run() {
		byte[] b = new byte[2048];
		int bytesRead;
		try {
			while ((bytesRead = destination.getInputStream().read(b)) != -1) {
				sendToChannels(b, bytesRead);
				if (Handler.controlFlag) {
					break;
				}
			}
			connectionManager.destinationClosed();
			closeChannels();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * call channel.close for all
	 */
	private void closeChannels() {
		for (ClientChannel channel : channels) {
			channel.close();
			if (Handler.controlFlag) {
				break;
			}
		}
	}

	/**
	 * sendChannelData for each channel.
	 * 
	 * @param data            the data            
	 * @param bytesRead            the bytes read
	 */
	private void sendToChannels(byte[] data, int bytesRead) {
		for (ClientChannel channel : channels) {
			channel.sendChannelDataWithBuffering(data, 0, bytesRead);
			if (Handler.controlFlag) {
				break;
			}
		}
	}
}
