package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.exception.CannotAddException;
import com.valtarex.dsview.server.spaccess.exception.Exceptions;
import com.valtarex.dsview.server.spaccess.exception.NotFoundException;
import com.valtarex.dsview.server.spaccess.model.RelayInfo;
import com.valtarex.dsview.server.spaccess.model.TableFactory;
import com.valtarex.dsview.server.spaccess.relay.NetWork;
import com.valtarex.dsview.server.spaccess.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Database table like dao for RelayInfo.
 * 
 * 
 */
public class RelayInfoDAO implements DaoMarker {
	static Logger logger = Logger.getLogger(RelayInfoDAO.class);

	RelayInfoDAO() {
	}

	/**
	 * add a relayInfo
	 * 
	 * @param network
	 *            the relay
	 * @param sessionID
	 *            the session's id
	 * @return the RelayInfo created
	 * @throws CannotAddException
	 *             when no unused id was found after 100 attempts
	 */
	public RelayInfo addRelayInfo(NetWork network, String sessionID)
			throws CannotAddException {
		logger.trace(encodedMessages[6]);
		String id = IdSeeds.nextPortId();
		RelayInfo relayInfo = TableFactory.createRelayInfo(id, network,
				sessionID);
		Map<String, RelayInfo> relayInfos = PortRegistry.getRelayInfos();
		RelayInfo original = relayInfos.put(id, relayInfo);
		for (int i = 1, maxTimes = 100; original != null; i++) {
			logger.trace(encodedMessages[2]);
			relayInfos.put(original.getRelayID(), original);
			id = IdSeeds.nextPortId();
			relayInfo = TableFactory.createRelayInfo(id, network, sessionID);
			original = relayInfos.put(id, relayInfo);
			if (i == maxTimes) {
				Exceptions.cannotAdd(encodedMessages[5] + network
						+ encodedMessages[4] + sessionID);
			}
		}
		logger.trace(encodedMessages[3]);
		return relayInfo;
	}

	/**
	 * remove a relayInfo
	 * 
	 * @param relayInfoID
	 *            the unique id of the relayInfo that will be removed
	 * @return the RelayInfo removed
	 * @throws NotFoundException
	 *             if relayInfoID does not exist
	 */
	public RelayInfo removeRelayInfo(String relayInfoID)
			throws NotFoundException {
		logger.trace(encodedMessages[8]);
		Map<String, RelayInfo> relayInfos = PortRegistry.getRelayInfos();
		RelayInfo relayInfo = null;
		if (relayInfos == null
				|| (relayInfo = relayInfos.remove(relayInfoID)) == null) {
			Exceptions.notFound(relayInfoID, encodedMessages[7]);
		}
		logger.trace(encodedMessages[9]);
		return relayInfo;
	}

	/**
	 * find a relayInfo by the relayinfo ID
	 * 
	 * @param relayInfoID
	 *            the id of relayInfo
	 * @return the RelayInfo
	 * @throws NotFoundException
	 *             if unique id does not exist
	 */
	public RelayInfo getRelayInfoByRelayInfoID(String relayInfoID)
			throws NotFoundException {
		logger.trace(encodedMessages[10]);
		Map<String, RelayInfo> relayInfos = PortRegistry.getRelayInfos();
		RelayInfo relayInfo = null;
		if (relayInfos == null
				|| (relayInfo = relayInfos.get(relayInfoID)) == null) {
			Exceptions.notFound(relayInfoID, encodedMessages[12]);
		}
		logger.trace(encodedMessages[11]);
		return relayInfo;
	}

	/**
	 * get the relayses by session ID
	 * 
	 * @param sessionID
	 *            the user session id
	 * @return a list of relays
	 */
	public List<RelayInfo> getRelayInfosByUserSessionID(String sessionID) {
		logger.trace(encodedMessages[0]);
		Map<String, RelayInfo> relayInfos = PortRegistry.getRelayInfos();
		List<RelayInfo> relayInfoList = new ArrayList<RelayInfo>();
		for (Map.Entry<String, RelayInfo> entry : relayInfos.entrySet()) {
			RelayInfo ri = entry.getValue();
			if (sessionID.equals(ri.getSessionID()))
				relayInfoList.add(ri);
		}
		logger.trace(encodedMessages[1]);
		return relayInfoList;
	}

	/**
	 * get the relayses
	 * 
	 * @return the relays by relay id
	 */
	public Map<String, RelayInfo> getAllRelayInfo() {
		logger.trace(encodedMessages[13]);
		return PortRegistry.getRelayInfos();
	}

	private final static String[] encodedMessages = new String[] {
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")),
			xorToString(toCharArrayPadded("")) };

	private static char[] toCharArrayPadded(String tmp) {
		char[] chars = tmp.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 112);
		}
		return chars;
	}

	private static String xorToString(char[] tmp) {
		for (int i = 0, l = tmp.length; i < l; i++) {
			tmp[i] = (char) (tmp[i] ^ (i % 5 == 0 ? 61
					: (i % 5 == 1 ? 113 : (i % 5 == 2 ? 119 : (i % 5 == 3 ? 119
							: 112)))));
		}
		return new String(tmp).intern();
	}
}
