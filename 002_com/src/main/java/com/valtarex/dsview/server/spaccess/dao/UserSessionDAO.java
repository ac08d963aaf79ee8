/*
 * Keeps user sessions in the shared session table by session id and answers lookups over it: by
 * id, by client address and user name, by a client's local port, and by idleness. Every lookup
 * other than by id scans all sessions, so its cost grows with the table; the ConcurrentHashMap
 * lets these scans run while other threads add or remove rows.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.exception.CannotAddException;
import com.valtarex.dsview.server.spaccess.exception.Exceptions;
import com.valtarex.dsview.server.spaccess.exception.NotFoundException;
import com.valtarex.dsview.server.spaccess.model.TableFactory;
import com.valtarex.dsview.server.spaccess.model.UserSession;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Database table like dao for UserSession, by session id.
 */
public class UserSessionDAO implements DaoMarker {
	UserSessionDAO() {
	}

	/**
	 * @throws CannotAddException if a session of that id exists
	 */
	public UserSession addUserSession(String clientIp, String userName, int[] localPorts,
			int[] umgPorts, String sessionID, boolean[] ssl, Certificate cer, int sessionTimeOut)
			throws CannotAddException {
		// The session is built before the insert; putIfAbsent makes the check and the insert one
		// atomic step, so of two calls with the same id only one stores its session, and the other
		// throws and leaves the first in place.
		UserSession session = TableFactory.createUserSession(sessionID, clientIp, userName,
				localPorts, umgPorts, null, ssl, cer, sessionTimeOut);
		if (PortRegistry.getUserSessions().putIfAbsent(sessionID, session) != null) {
			Exceptions.cannotAdd(sessionID);
		}
		return session;
	}

	/**
	 * @throws NotFoundException if there is no session of that id
	 */
	public UserSession removeUserSession(String sessionID) throws NotFoundException {
		// The id must not be null, since ConcurrentHashMap rejects null keys; a missing id makes
		// notFound throw before the state is set.
		UserSession session = PortRegistry.getUserSessions().remove(sessionID);
		if (session == null) {
			Exceptions.notFound(sessionID, "");
		}
		session.setState(UserSession.DESTROYED);
		return session;
	}

	/**
	 * @throws NotFoundException if there is no session of that id
	 */
	public UserSession getUserSessionByUserSessionID(String sessionID) throws NotFoundException {
		UserSession session = sessionID == null ? null : PortRegistry.getUserSessions().get(sessionID);
		if (session == null) {
			Exceptions.notFound(sessionID, "");
		}
		return session;
	}

	/** The sessions of a user at a client address. */
	public List<UserSession> getUserSessions(String clientIp, String userName) {
		List<UserSession> sessions = new ArrayList<UserSession>();
		for (UserSession session : PortRegistry.getUserSessions().values()) {
			// Objects.equals lets a null address or user name match a session whose field is also
			// null.
			if (Objects.equals(session.getClientIp(), clientIp) && Objects.equals(session.getUserName(), userName)) {
				sessions.add(session);
			}
		}
		return sessions;
	}

	/** Whether a session of the client address already uses the local port. */
	public boolean containSession(String clientIp, String port) {
		for (UserSession session : PortRegistry.getUserSessions().values()) {
			if (Objects.equals(session.getClientIp(), clientIp)) {
				for (int localPort : session.getLocalPorts()) {
					// The port is matched as text, so "80" matches local port 80 but "080" does
					// not.
					if (String.valueOf(localPort).equals(port)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The sessions idle for longer than their time-out (minutes). */
	public List<UserSession> getListOfExpiredSessions() {
		List<UserSession> expired = new ArrayList<UserSession>();
		long now = System.currentTimeMillis();
		for (Map.Entry<String, UserSession> entry : PortRegistry.getUserSessions().entrySet()) {
			UserSession session = entry.getValue();
			// The time-out is in minutes and the product is a long: a 30-minute time-out gives
			// 1,800,000 ms, so a session idle for 1,800,001 ms is listed and one idle for exactly
			// 1,800,000 ms is not.
			if (now - session.getLastActTime() > session.getSessionTimeOut() * 60000L) {
				expired.add(session);
			}
		}
		return expired;
	}
}
