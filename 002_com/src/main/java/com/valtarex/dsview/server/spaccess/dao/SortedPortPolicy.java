/*
 * Ranks candidates with PortPriorityComparator and returns the port names of the first count
 * entries.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.utils.Logger;

import java.util.Collections;
import java.util.List;

class SortedPortPolicy implements PortPolicy {
	static Logger logger = Logger.getLogger(SortedPortPolicy.class);

	@Override
	public String[] choose(List<PortState> candidatePorts, int count) {
		// The sort runs in place and before the size check, so the caller's list is reordered even
		// when null is returned for too few candidates.
		Collections.sort(candidatePorts, new PortPriorityComparator());
		if (count > candidatePorts.size()) {
			return null;
		}
		String[] ports = new String[count];
		for (int i = 0; i < count; i++) {
			ports[i] = candidatePorts.get(i).getPort();
		}
		return ports;
	}
}
