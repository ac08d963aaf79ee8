package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.ssh.AuditLogServiceInterface;
import com.valtarex.dsview.server.service.ssh.AuditLogServiceProvider;
import com.valtarex.dsview.server.service.ssh.command.DSViewMessages;
import com.valtarex.dsview.server.service.ssh.manager.ReadWriteClientChannelInterface;
import com.valtarex.dsview.server.service.ssh.manager.SessionAccessRights;
import com.valtarex.dsview.server.service.ssh.manager.SessionManager;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SharedSessionManager will create a {@link DestinationSession} object that
 * will be shared between multiple ssh clients. Each {@link SessionMapper} is
 * paired with one {@link DestinationSession}.
 * 
 * A destination session is mapped to a ssh client connection via the
 * {@link TrafficController} and {@link SessionMapper}. The first client of a
 * target gets {@link SessionAccessRights#READ_WRITE}; later clients are told
 * which user holds write access.
 * <p>
 * Only ssh clients that share the same target can share each
 * other's {@link DestinationSession}.
 * </p>
 */
public class SharedSessionManager implements SessionManager {

	/** The session mappers associate a destination session to many client channels. */
	private final Map<Long, SessionMapper> sessionMappers =
		new TreeMap<Long, SessionMapper>();

	private final AuditLogServiceInterface auditLogService = new AuditLogServiceProvider();
	
	private final DSViewMessages messages;

	private ReadWriteClientChannelInterface currentClient;
	
	/**
	 * Instantiates a new session manager.
	 * 
	 * @param messages the messages
	 */
	public SharedSessionManager(DSViewMessages messages) {
		this.messages = messages;
	}

	/**
	 * If there already exists a DestinationSession mapped to the targetOID of
	 * client, then get the mapper and add the client to the mapper. If there
	 * is not an existing mapper, then create a mapper.
	 * 
	 * @param client the client
	 */
	@Override
	public synchronized DestinationSession addClientSession(ReadWriteClientChannelInterface client) {
		currentClient = client;
		SessionMapper mapper = sessionMappers.get(client.getTargetOID());
		if (null == mapper) {
			mapper = createSessionMapper(
				client.getApplianceOID(),
				client.getTargetOID(),
				client.getPortNumber()
			);
			sessionMappers.put(client.getTargetOID(), mapper);
			client.setSessionAccessRights(SessionAccessRights.READ_WRITE);
			auditLogService.logWriteAccess(client);
			if (Handler.controlFlag) {
				client.sendMessage(formatMessage(messages.getInitialReadOnlyMessage(), mapper.getWriteUser()));
			}
		} else {
			client.sendMessage(formatMessage(messages.getInitialReadOnlyMessage(), mapper.getWriteUser()));
		}
		mapper.addClientChannel(client);
		return mapper.getDestinationSession();
	}

	/**
	 * Creates the session mapper.
	 * 
	 * @param applianceOID the appliance oid
	 * @param targetOid the target oid
	 * @param targetPort the target port
	 * 
	 * @return the {@link SessionMapper}
	 */
	private SessionMapper createSessionMapper(Long applianceOID, Long targetOid, Long targetPort) {
		final MindtermDestination mindtermDestination
			= new MindtermDestination(applianceOID, targetOid, targetPort, currentClient.getSol());
		final FallbackDialupDestination fallbackDestination =
			new FallbackDialupDestination(mindtermDestination, applianceOID, targetOid, targetPort, currentClient.getSol());
		final SwitchableDestination switchableDestination =
			new SwitchableDestination(fallbackDestination, new NullDestinationSession());
		switchableDestination.openConnection();
		final SessionMapper mapper = new SessionMapper(switchableDestination, messages, auditLogService);
		final ConnectionManager connectionManager = new SharedSessionConnectionManager(switchableDestination);
		final TrafficController trafficController = new TrafficController(
			mapper.getClientList(),
			switchableDestination,
			connectionManager
		);
		final Thread outputThread = new Thread(trafficController);
		outputThread.start();
		return mapper;
	}

	/**
	 * @param client the channel being toggled
	 */
	@Override
	public synchronized void toggleWriteAccess(ReadWriteClientChannelInterface client) {
		sessionMappers.get(client.getTargetOID()).toggleWriteAccess(client);
	}

	/**
	 * Gets the SessionMapper associated with client and call
	 * SessionMapper.removeClientChannel(client). When the last client is
	 * removed from the mapper, this method will remove the mapper and close
	 * its destination session.
	 * 
	 * @param client
	 *            the client
	 */
	@Override
	public synchronized void removeClientSession(ReadWriteClientChannelInterface client) {
		SessionMapper mapper = sessionMappers.get(client.getTargetOID());
		if (null != mapper && mapper.removeClientChannel(client)) {
			sessionMappers.remove(client.getTargetOID());
			mapper.getDestinationSession().closeConnection();
		}
	}

	private String formatMessage(String pattern, String argument) {
		String formattedMessage = MessageFormat.format(pattern, argument);
		return messages.getStartOfMessageMarker() + formattedMessage + messages.getEndOfMessageMarker();
	}
}
