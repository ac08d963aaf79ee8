/*
 * Negates another rights predicate for the same domain and device rights, and renders as "!"
 * followed by the operand's text.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.Rights;

class NotPredicate implements RightsPredicate {

	private RightsPredicate operand;

	private NotPredicate(RightsPredicate operand) {
		this.operand = operand;
	}

	/**
	 * The access argument is unused; it only delegates to the private constructor.
	 */
	NotPredicate(RightsPredicate operand, PredicateAccess access) {
		this(operand);
	}

	@Override
	public boolean test(Rights domainRights, Rights deviceRights) {
		return !operand.test(domainRights, deviceRights);
	}

	@Override
	public String toString() {
		return "!" + operand.toString();
	}
}
