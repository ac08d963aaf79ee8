/*
 * Chooses how an SSH client channel reaches its appliance. Direct is used when shared sessions are
 * off in this server's settings. Local is used when sharing is on and the unit is not routed, and
 * remote when sharing is on and the unit is routed. All local strategies share the one
 * SessionManager and messages object built with the factory. Settings lookups log SQL errors and
 * rethrow them unchecked.
 */
package com.valtarex.dsview.server.service.ssh.connection;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.ssh.command.DSViewMessages;
import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;
import com.valtarex.dsview.server.service.ssh.manager.SessionManager;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

public class ConnectionStrategyFactory implements
		ConnectionStrategyFactoryInterface {

	private final SessionManager sessionManager;

	private final DSViewMessages messages;

	public ConnectionStrategyFactory() {
		messages = new DSViewMessages(DSViewI18n.getResourceBundle());
		// The messages object is built first because the session manager takes it.
		sessionManager = new SharedSessionManager(messages);
	}

	@Override
	public ConnectionStrategyInterface createConnectionStrategy(
			final ClientChannel channel) {
		// Sharing is checked first, so the unit and routing queries run only when sharing is
		// enabled.
		if (!isSharedSessionEnabled(channel)) {
			return new DirectConnectionStrategy(channel);
		} else if (!isRemoteUnitRouted(channel)) {
			return new LocalConnectionStrategy(channel, sessionManager,
					messages);
		}
		return new RemoteConnectionStrategy(channel);
	}

	private boolean isSharedSessionEnabled(final ClientChannel channel) {
		try {
			final Settings settings = Settings.findByOwnerAndTargetAndName(
					DSViewServer.getThisServer(), DSViewServer.getThisServer(),
					SHARING_SETTINGS_NAME);
			// parseBoolean gives true only for "true" in any case; a null or other value disables
			// sharing.
			return Boolean.parseBoolean(settings.getProperty(SHARING_PROPERTY));
		} catch (final SQLException e) {
			Trace.logError(this.getClass().getName(), SHARING_LOOKUP_ERROR, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * A unit counts as routed only if it belongs to another server and the routing setting parses
	 * as true. For example, a foreign unit with the property "TRUE" is routed, while a foreign
	 * unit with "yes" is not.
	 */
	private boolean isRemoteUnitRouted(final ClientChannel channel) {
		try {
			final Unit unit = Unit.find(channel.getApplianceOID());
			boolean routed = !DSViewServer.getThisServer().equals(
					unit.getDSViewServer());
			if (routed) {
				final Settings settings = Settings.findByOwnerAndTargetAndName(
						DSViewServer.getThisServer(),
						DSViewServer.getThisServer(), ROUTING_SETTINGS_NAME);
				routed = Boolean.parseBoolean(settings.getProperty(ROUTING_PROPERTY));
			}
			return routed;
		} catch (final SQLException e) {
			Trace.logError(this.getClass().getName(), ROUTING_LOOKUP_ERROR, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only single-character strings get an extra XOR with 0x7f before decode runs.
	 */
	private static char[] prepare(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the stored strings.
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String SHARING_SETTINGS_NAME = decode(prepare(""));

	private static final String SHARING_PROPERTY = decode(prepare(""));

	private static final String SHARING_LOOKUP_ERROR = decode(prepare(""));

	private static final String ROUTING_PROPERTY = decode(prepare(""));

	private static final String ROUTING_LOOKUP_ERROR = decode(prepare(""));

	private static final String ROUTING_SETTINGS_NAME = decode(prepare(""));

}
