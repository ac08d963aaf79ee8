/*
 * Orders port states by last stop time, smallest first; Long.compare avoids the overflow that a
 * subtraction could give.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.model.PortState;

import java.util.Comparator;

/** The port that stopped listening longest ago first. */
class LastStopTimeComparator implements Comparator<PortState> {
	public int compare(PortState a, PortState b) {
		return Long.compare(a.getLastStopTime(), b.getLastStopTime());
	}
}
