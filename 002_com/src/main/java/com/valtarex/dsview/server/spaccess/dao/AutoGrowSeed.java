/*
 * Counter backed by an AtomicInteger; increase returns the current value, then adds one.
 */
package com.valtarex.dsview.server.spaccess.dao;

import java.util.concurrent.atomic.AtomicInteger;

public class AutoGrowSeed {
	private AtomicInteger seed;

	public AutoGrowSeed(int initialSeed) {
		seed = new AtomicInteger(initialSeed);
	}

	public int increase() {
		return seed.getAndIncrement();
	}
}
