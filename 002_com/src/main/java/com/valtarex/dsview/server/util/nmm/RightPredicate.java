/*
 * Tests a single right, looked up once through NmmRight, against either the domain or the device
 * Rights passed to test.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.Rights;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;

class RightPredicate implements RightsPredicate {

	private int rightId;
	private boolean domainRight;
	private String label;

	private RightPredicate(NmmAddOn nmmAddOn, String attributeValue) {
		// The lookup happens at construction, so test only checks the cached right id.
		NmmRight right = NmmRight.getInstance(nmmAddOn, attributeValue);
		rightId = right.getDSViewRightId();
		domainRight = right.isDomainRight();
	}

	RightPredicate(NmmAddOn nmmAddOn, String attributeValue, PredicateAccess access) {
		this(nmmAddOn, attributeValue);
	}

	@Override
	public boolean test(Rights domainRights, Rights deviceRights) {
		// The domainRight flag fixed at construction decides which of the two Rights sets is
		// consulted; the other is ignored.
		if (domainRight) {
			return domainRights.hasRight(rightId);
		} else {
			return deviceRights.hasRight(rightId);
		}
	}

	@Override
	public String toString() {
		return label;
	}
}
