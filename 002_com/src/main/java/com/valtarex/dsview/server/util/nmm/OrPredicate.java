/*
 * Combines two rights predicates so that a domain and device rights pair passes when either child
 * passes. test hands the same two Rights objects to each child. toString wraps the children in
 * fixed pieces taken from the parts array in the order 2, 0, 1, so reordering that array changes
 * the output.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.Rights;

class OrPredicate implements RightsPredicate {

	private RightsPredicate left;
	private RightsPredicate right;

	private OrPredicate(RightsPredicate left, RightsPredicate right) {
		this.left = left;
		this.right = right;
	}

	OrPredicate(RightsPredicate left, RightsPredicate right, PredicateAccess access) {
		this(left, right);
	}

	@Override
	public boolean test(Rights domainRights, Rights deviceRights) {
		// This short-circuits: when left passes, right is not evaluated.
		return left.test(domainRights, deviceRights) || right.test(domainRights, deviceRights);
	}

	@Override
	public String toString() {
		return parts[2] + left.toString() + parts[0]
				+ right.toString() + parts[1];
	}

	private static final String parts[] = {
			unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
			unmaskToString(toMaskedChars("")) };

	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	// Reverses the XOR mask applied to the string constants
	private static String unmaskToString(char[] chars) {
		// The key cycles with index modulo 5, e.g. index 3 uses key 24.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
