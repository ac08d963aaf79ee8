package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.ssh.AuditLogServiceInterface;
import com.valtarex.dsview.server.service.ssh.command.DSViewMessages;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.dsview.server.service.ssh.manager.ReadWriteClientChannelInterface;
import com.valtarex.dsview.server.service.ssh.manager.SessionAccessRights;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There will be a one-to-one relationship between a destination session and a
 * {@link SessionMapper}.
 */
public class SessionMapper {

	/**
	 * The clientChannels are read by TrafficController, so we cannot pass it
	 * copies. The list is thread-safe since it is copied whenever it is
	 * modified.
	 */
	private final List<ReadWriteClientChannelInterface> clientChannels =
		new CopyOnWriteArrayList<ReadWriteClientChannelInterface>();

	private final DestinationSession destinationSession;

	private final DSViewMessages messages;

	private final AuditLogServiceInterface auditLog;

	/**
	 * Instantiates a new session mapper.
	 * 
	 * @param destinationSession The DestinationSession must already be openConnection.
	 * @param messages the messages
	 * @param auditLog the audit log service
	 */
	public SessionMapper(SwitchableDestination destinationSession,
			DSViewMessages messages, AuditLogServiceInterface auditLog) {
		this.auditLog = auditLog;
		this.destinationSession = destinationSession;
		this.messages = messages;
	}

	/**
	 * Adds the client channel.
	 * 
	 * @param clientChannel the client channel
	 */
	public synchronized void addClientChannel(ReadWriteClientChannelInterface clientChannel) {
		clientChannels.add(clientChannel);
	}

	/**
	 * Gets the destination session.
	 * 
	 * @return the destination session
	 */
	public DestinationSession getDestinationSession() {
		return destinationSession;
	}

	/**
	 * Gets the write user.
	 * 
	 * @return the write user
	 */
	public String getWriteUser() {
		String username = null;
		for (ReadWriteClientChannelInterface channel : clientChannels) {
			if (SessionAccessRights.READ_WRITE.equals(channel.getSessionAccessRights())) {
				username = channel.getUserName();
			}
			if (Handler.controlFlag) {
				break;
			}
		}
		return username;
	}

	/**
	 * @param rwcci the channel to remove
	 * @return true if the last client has been removed from this session.
	 */
	public synchronized boolean removeClientChannel(ReadWriteClientChannelInterface rwcci) {
		clientChannels.remove(rwcci);
		boolean done = (clientChannels.size() == 0);
		if (!done) {
			if (SessionAccessRights.READ_WRITE.equals(rwcci.getSessionAccessRights())) {
				ReadWriteClientChannelInterface readWriteClient = clientChannels.get(0);
				toggleWriteAccess(readWriteClient);
				readWriteClient.sendMessage(
					messages.getStartOfMessageMarker()
					+ MessageFormat.format(messages.getForceReadWriteMessage(), rwcci.getUserName())
					+ messages.getEndOfMessageMarker()
				);
			}
		}
		return done;
	}

	/**
	 * Toggle write access.
	 * 
	 * @param toggledChannel the toggled channel
	 */
	public synchronized void toggleWriteAccess(ReadWriteClientChannelInterface toggledChannel) {
		String writeUser = getWriteUser();
		if (!SessionAccessRights.READ_WRITE.equals(toggledChannel.getSessionAccessRights())) {
			auditLog.logWriteAccess(toggledChannel);
		}
		for (ReadWriteClientChannelInterface channel : clientChannels) {
			if (channel == toggledChannel) {
				channel.setSessionAccessRights(SessionAccessRights.READ_WRITE);
				if (writeUser != null) {
					channel.sendMessage(
						MessageFormat.format(messages.getForceReadWriteMessage(), writeUser)
						+ messages.getEndOfMessageMarker()
					);
				}
			} else {
				channel.setSessionAccessRights(SessionAccessRights.READ_ONLY);
				channel.sendMessage(
					messages.getStartOfMessageMarker()
					+ MessageFormat.format(messages.getForceReadOnlyMessage(), toggledChannel.getUserName())
					+ messages.getEndOfMessageMarker()
				);
			}
			if (Handler.controlFlag) {
				break;
			}
		}
	}

	/**
	 * Gets the client list.
	 * 
	 * @return the client list
	 */
	public List<? extends ClientChannel> getClientList() {
		return clientChannels;
	}
}
