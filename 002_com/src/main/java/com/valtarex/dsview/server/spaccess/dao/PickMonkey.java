/*
 * Picks free ports for one reservation request in the order the request lists them. pickPorts
 * first counts the true and false isSsl flags, then collects registry ports that have spare
 * capacity and are not already attached to the session, sorting them into three lists by their
 * isHttps value. False slots are filled first from httpsPorts, borrowing from the front of
 * plainPorts when short. True slots then draw from httpPorts and the remaining plainPorts. The two
 * results are merged back in flag order.
 */
package com.valtarex.dsview.server.spaccess.dao;

import com.valtarex.dsview.server.spaccess.exception.Exceptions;
import com.valtarex.dsview.server.spaccess.exception.NoEnoughPortExcepion;
import com.valtarex.dsview.server.spaccess.model.PortState;
import com.valtarex.dsview.server.spaccess.utils.Logger;
import com.valtarex.dsview.server.spaccess.utils.ProxyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PickMonkey implements DaoMarker {
	private PolicyFactory policyFactory;
	private List<PortState> plainPorts = new LinkedList<PortState>();
	private List<PortState> httpPorts = new LinkedList<PortState>();
	private List<PortState> httpsPorts = new LinkedList<PortState>();
	/**
	 * plainCount counts true flags and httpsCount counts false ones. These counts and the lists
	 * accumulate per instance, so each pickPorts call needs a new PickMonkey, as
	 * TableService.startBlock creates.
	 */
	private int httpsCount = 0;
	private int plainCount = 0;

	static Logger logger = Logger.getLogger(PickMonkey.class);

	PickMonkey(PolicyFactory policyFactory) {
		this.policyFactory = policyFactory;
	}

	private void collectCandidates(String sessionId) {
		Iterator<PortState> iter = PortRegistry.getPortStates().values()
				.iterator();
		int maxUsers = ProxyInfo.getMaxUsers();
		while (iter.hasNext()) {
			PortState e = iter.next();
			// Ports below the ProxyInfo user limit that have no entry for this session are
			// candidates. isHttps values 1, 2 and 0 select the list, and any other value is
			// skipped.
			if (e.getAllocated_num() < maxUsers) {
				if (e.getSessions() == null
						|| !e.getSessions().containsKey(sessionId)) {
					switch (e.getIsHttps()) {
					case 1:
						httpsPorts.add(e);
						break;
					case 2:
						httpPorts.add(e);
						break;
					case 0:
						plainPorts.add(e);
						break;
					default:
						continue;
					}
				}
			}
		}
		// Only the plain list is ordered, because chooseHttpsPorts borrows from its front.
		Collections.sort(plainPorts, new LastStopTimeComparator());

	}

	private void countReserved(boolean[] isSsl) {
		for (boolean b : isSsl) {
			if (b) {
				plainCount++;
			} else {
				httpsCount++;
			}
		}
	}

	public String[] pickPorts(String sessionId, boolean[] isSsl)
			throws NoEnoughPortExcepion {
		countReserved(isSsl);
		collectCandidates(sessionId);
		if (plainPorts.size() + httpPorts.size() + httpsPorts.size() < plainCount
				+ httpsCount) {
			throw new NoEnoughPortExcepion();
		}
		// Java evaluates arguments left to right, so chooseHttpsPorts removes its borrowed entries
		// from plainPorts before choosePlainPorts copies that list, which keeps one port from
		// being handed out twice.
		return mergePorts(chooseHttpsPorts(), choosePlainPorts(), isSsl);
	}

	private String[] mergePorts(final String[] httpsports,
			final String[] plainports, boolean[] isSsl) {
		String[] destPorts = new String[isSsl.length];
		int plainIndex = 0, httpsIndex = 0;
		for (int i = 0; i < destPorts.length; i++) {
			if (isSsl[i]) {
				// A true flag takes the next port from the plain result and a false flag takes one
				// from the https result; for flags {true,false,true} the output is plain[0],
				// https[0], plain[1].
				destPorts[i] = plainports[plainIndex++];
			} else {
				destPorts[i] = httpsports[httpsIndex++];
			}
		}
		return destPorts;
	}

	private String[] choosePlainPorts() throws NoEnoughPortExcepion {
		List<PortState> candidates = new LinkedList<PortState>(httpPorts);
		candidates.addAll(plainPorts);
		if (candidates.size() < plainCount) {
			Exceptions.noEnoughPort();
		}
		PortPolicy policy = policyFactory.createPolicy();
		return policy.choose(candidates, plainCount);
	}

	private String[] chooseHttpsPorts() throws NoEnoughPortExcepion {
		if (plainPorts.size() + httpsPorts.size() < httpsCount) {
			Exceptions.noEnoughPort();
		}
		if (httpsPorts.size() < httpsCount) {
			List<String> ports = new ArrayList<String>(httpsCount);
			// Example: httpsCount 3 with one https candidate takes two ports off the front of
			// plainPorts, then appends that candidate.
			ports.addAll(takeCandidatePorts(httpsCount - httpsPorts.size()));
			for (int i = 0; i < httpsPorts.size(); i++) {
				ports.add(httpsPorts.get(i).getPort());
			}
			return ports.toArray(new String[ports.size()]);
		}
		PortPolicy policy = policyFactory.createPolicy();
		return policy.choose(httpsPorts, httpsCount);
	}

	private List<String> takeCandidatePorts(int delta) {
		List<String> ports = new ArrayList<String>(delta);
		for (int i = 0; i < delta; i++) {
			PortState e = plainPorts.remove(0);
			ports.add(e.getPort());
		}
		return ports;
	}
}
