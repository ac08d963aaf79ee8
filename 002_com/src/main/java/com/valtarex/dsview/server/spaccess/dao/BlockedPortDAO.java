/*
 * Adds and removes reserved port blocks in the shared blocked-port table, keyed by ids drawn from
 * IdSeeds.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.exception.CannotAddException;
import com.valtarex.dsview.server.spaccess.exception.Exceptions;
import com.valtarex.dsview.server.spaccess.model.BlockedPort;
import com.valtarex.dsview.server.spaccess.model.TableFactory;

import java.util.Map;

/**
 * Database table like dao for BlockedPort: the ports reserved for a client until it confirms
 * its sessions or the block expires.
 */
public class BlockedPortDAO implements DaoMarker {
	BlockedPortDAO() {
	}

	/**
	 * @throws CannotAddException when no unused id was found after 100 attempts
	 */
	public BlockedPort addBlockedPort(String[] ports, long expireSeconds, String clientIp,
			long sessionTimeOut, String userName, boolean[] isSSL, int maxAllocatedNum)
			throws CannotAddException {
		Map<String, BlockedPort> blockedPorts = PortRegistry.getBlockedPorts();
		// Draws up to 100 fresh ids and takes the first that isn't in the table yet; an id already
		// in use is skipped, not overwritten.
		for (int i = 0; i < 100; i++) {
			String id = IdSeeds.nextPortId();
			if (!blockedPorts.containsKey(id)) {
				BlockedPort bp = TableFactory.createBlockedPort(id, ports, expireSeconds,
						clientIp, userName, isSSL, (int) sessionTimeOut);
				blockedPorts.put(id, bp);
				return bp;
			}
		}
		// cannotAdd always throws, with the client address as its message, so the null return
		// below is never reached and only satisfies the compiler.
		Exceptions.cannotAdd(clientIp);
		return null;
	}

	/** @return the block removed, or null if there is none of that id */
	public BlockedPort removeBlockedPort(String blockedID) {
		// A null id returns null at once instead of reaching the map.
		return blockedID == null ? null : PortRegistry.getBlockedPorts().remove(blockedID);
	}
}
