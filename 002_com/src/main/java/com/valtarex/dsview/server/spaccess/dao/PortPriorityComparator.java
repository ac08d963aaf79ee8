/*
 * Orders port states by allocated count, lowest first, so a sort puts the least shared port at the
 * front.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.model.PortState;

import java.util.Comparator;

/** The least shared port first. */
class PortPriorityComparator implements Comparator<PortState> {
	public int compare(PortState a, PortState b) {
		return Integer.compare(a.getAllocated_num(), b.getAllocated_num());
	}
}
