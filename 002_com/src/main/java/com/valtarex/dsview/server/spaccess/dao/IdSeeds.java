/*
 * Turns the values of one shared seed, built with 1, into the decimal string ids of the
 * blocked-port table.
 */
package com.valtarex.dsview.server.spaccess.dao;

/**
 * The sources of the ids that the proxy's tables give their rows.
 */
class IdSeeds {
	private static final AutoGrowSeed portSeed = new AutoGrowSeed(1);

	private IdSeeds() {
	}

	static String nextPortId() {
		return String.valueOf(portSeed.increase());
	}
}
