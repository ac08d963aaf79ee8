/*
 * Abstract filter over RPMTempViewTypeMapping that subclasses finish by writing filter. It adds
 * two int settings, firstResult and maxResult, which start at zero and are only stored and
 * returned here. A static key is built once when the class loads, and hashCode returns that key's
 * hash, so every instance reports the same value.
 */
package com.valtarex.dsview.server.linchpin.model;

public abstract class AbstractRPMTempViewTypeMapping$QueryFilter implements
		AbstractRPMTempViewTypeMapping$Filter {

	private int firstResult;
	private int maxResult;
	private static final String hashKey;

	static {
		String hashKeyString = "";
		char[] hashKeyChars = toXorChars(hashKeyString);
		hashKey = decode(hashKeyChars);
	}

	public int hashCode() {
		return hashKey.hashCode();
	}

	public boolean equals(Object obj) {
		return hashCode() == obj.hashCode();
	}

	public int getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	public int getMaxResult() {
		return maxResult;
	}

	public void setMaxResult(int maxResult) {
		this.maxResult = maxResult;
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 15;
		}

		return chars;
	}

	/**
	 * Rewrites the array in place, XORing each char with one of five masks chosen by its index mod
	 * 5, so the masks repeat every five chars, then returns the interned result.
	 */
	private static String decode(char[] in) {
		final int length = in.length;
		for (int i = 0; i < length; i++) {
			char mask;

			switch (i % 5) {
			case 0: {
				mask = 91;
				break;
			}
			case 1: {
				mask = 7;
				break;
			}
			case 2: {
				mask = 108;
				break;
			}
			case 3: {
				mask = 3;
				break;
			}
			default: {
				mask = 15;
				break;
			}
			}

			in[i] ^= mask;
		}

		return new String(in).intern();
	}
}
