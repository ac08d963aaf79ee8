/*
 * Seeds and reads the per-port records that PortRegistry keeps in a map keyed by the decimal port
 * string. allocatePortState creates the records, and the query methods look one up by that key.
 * handle passes a record to a PortVisitor so the visitor can inspect or change it.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.model.TableFactory;
import com.valtarex.dsview.server.spaccess.porthandle.PortVisitor;
import com.valtarex.dsview.server.spaccess.relay.NetWork;
import com.valtarex.dsview.server.spaccess.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortStateDAO implements DaoMarker {
	static Logger logger = Logger.getLogger(PortStateDAO.class);

	PortStateDAO() {
	}

	public void allocatePortState(List<Integer> portsNum) {
		logger.trace(encodedTraceText);
		Map<String, PortState> portStates = PortRegistry.getPortStates();
		for (Integer port : portsNum) {
			// Each port becomes a fresh record with zero and null fields; put replaces any
			// existing record under the same key, e.g. 8080 stored as "8080".
			PortState p = TableFactory.createPortState(
					String.valueOf(port.intValue()), 0, null, null, 0, 0);
			portStates.put(p.getPort(), p);
		}
	}

	private PortState getPortState(String port) {
		return PortRegistry.getPortStates().get(port);
	}

	/**
	 * convenient query
	 */
	public NetWork getNetWork(String port) {
		return getPortState(port).getNetwork();
	}

	public int getIsHttps(String port) {
		return getPortState(port).getIsHttps();
	}

	public int getListen(String port) {
		return getPortState(port).getListen();
	}

	public PortVisitor handle(PortVisitor v) {
		// The visitor names its own port. The record found for that port is passed to visit, and
		// the visitor that visit returns goes back to the caller.
		return v.visit(getPortState(v.getPort()));
	}

	public List<String> getAllPort() {
		// The list is new and filled from the key set, so editing it leaves the registry
		// unchanged; its order follows the map's iteration.
		List<String> ports = new ArrayList<String>();
		Iterator<String> iter = PortRegistry.getPortStates().keySet().iterator();
		while (iter.hasNext()) {
			ports.add(iter.next());
		}
		return ports;
	}

	private final static String encodedTraceText = xorToString(toCharArrayPadded(""));

	private static char[] toCharArrayPadded(String tmp) {
		char[] chars = tmp.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 50);
		}
		return chars;
	}

	private static String xorToString(char[] tmp) {
		for (int i = 0, l = tmp.length; i < l; i++) {
			tmp[i] = (char) (tmp[i] ^ (i % 5 == 0 ? 98
					: (i % 5 == 1 ? 45 : (i % 5 == 2 ? 35 : (i % 5 == 3 ? 77
							: 50)))));
		}
		return new String(tmp).intern();
	}
}
