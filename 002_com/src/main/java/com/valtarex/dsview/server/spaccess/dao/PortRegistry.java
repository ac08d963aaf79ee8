/*
 * Holds the four shared tables as static maps that the DAOs of this package reach through the
 * getters. init must run before any DAO call and makes fresh, empty ConcurrentHashMaps; clear
 * drops them, and after that the getters return null until init runs again.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.model.BlockedPort;
import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.model.RelayInfo;
import com.valtarex.dsview.server.spaccess.model.UserSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory tables of the proxy that the DAOs work on: port states by port, relays by relay
 * id, blocked ports by block id and user sessions by session id.
 */
class PortRegistry {
	private static Map<String, PortState> portStates;
	private static Map<String, RelayInfo> relayInfos;
	private static Map<String, BlockedPort> blockedPorts;
	private static Map<String, UserSession> userSessions;

	private PortRegistry() {
	}

	/**
	 * Calling init again replaces the tables, so every row held so far is lost.
	 */
	static synchronized void init() {
		portStates = new ConcurrentHashMap<String, PortState>();
		relayInfos = new ConcurrentHashMap<String, RelayInfo>();
		blockedPorts = new ConcurrentHashMap<String, BlockedPort>();
		userSessions = new ConcurrentHashMap<String, UserSession>();
	}

	static synchronized void clear() {
		portStates = null;
		relayInfos = null;
		blockedPorts = null;
		userSessions = null;
	}

	/**
	 * The getters aren't synchronized and return the map itself, so callers change the shared
	 * table directly.
	 */
	static Map<String, PortState> getPortStates() {
		return portStates;
	}

	static Map<String, RelayInfo> getRelayInfos() {
		return relayInfos;
	}

	static Map<String, BlockedPort> getBlockedPorts() {
		return blockedPorts;
	}

	static Map<String, UserSession> getUserSessions() {
		return userSessions;
	}
}
