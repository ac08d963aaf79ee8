/*
 * Keeps a table from a (client IP, appliance IP) pair to a proxy port, backed by a Commons
 * Collections MultiKeyMap. Every method locks on the class object, so all instances share one
 * lock. findAvaOpenPort walks the entries to offer a port that other clients already use but the
 * given client does not, which lets one proxy port be shared by several clients.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.ArrayList;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.collections.map.MultiKeyMap;

public class HTML5MutiKeyValueMap {
	private MultiKeyMap map;

	public HTML5MutiKeyValueMap() {
		map = new MultiKeyMap();
	}

	public void put(String clientIP, String applianceip, int port) {
		synchronized (HTML5MutiKeyValueMap.class) {
			map.put(clientIP, applianceip, port);
		}
	}

	/**
	 * An unmapped pair returns 0, so 0 means "no port" to callers and must never be stored as a
	 * real port.
	 */
	public int get(String clientIP, String applianceip) {
		synchronized (HTML5MutiKeyValueMap.class) {
			Object obj = map.get(clientIP, applianceip);
			if (obj == null)
				return 0;
			else
				return (int) obj;
		}
	}

	public void remove(String clientIP, String applianceip) {
		synchronized (HTML5MutiKeyValueMap.class) {
			map.removeAll(clientIP, applianceip);
		}
	}

	public boolean containsValue(int value) {
		synchronized (HTML5MutiKeyValueMap.class) {
			return map.containsValue(value);
		}
	}

	public void clear() {
		synchronized (HTML5MutiKeyValueMap.class) {
			map.clear();
		}
	}

	/**
	 * Client keys are compared without regard to case. Ports of other clients go to arrNotConned
	 * and this client's ports go to arrHasConn, then the second list is subtracted from the first.
	 * Example: entries (B,x)->9000, (C,y)->9001, (A,y)->9001 and clientIp A give [9000,9001] minus
	 * [9001], so 9000 is returned. The first survivor depends on map iteration order, not on port
	 * order, and 0 is returned when none is left.
	 */
	public int findAvaOpenPort(String clientIp) {
		int flowFlag = Handler.flowFlag ? 1 : 0;
		synchronized (HTML5MutiKeyValueMap.class) {

			MapIterator it = map.mapIterator();
			ArrayList<Object> arrHasConn = new ArrayList();
			ArrayList<Object> arrNotConned = new ArrayList();

			while (it.hasNext()) {
				MultiKey key = (MultiKey) it.next();
				Object obj = it.getValue();
				if (!key.getKey(0).toString().equalsIgnoreCase(clientIp)) {
					arrNotConned.add((int) obj);
					if (flowFlag != 0)
						arrHasConn.add((int) obj);
				} else
					arrHasConn.add((int) obj);
				if (flowFlag != 0)
					break;
			}
			// ports used by other clients but not yet by this one
			arrNotConned.removeAll(arrHasConn);

			if (arrNotConned.size() > 0) {
				return (int) arrNotConned.get(0);
			}
			return 0;
		}
	}
}
