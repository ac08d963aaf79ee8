/*
 * Contract for a rights check evaluated against domain and device Rights.
 */
package com.valtarex.dsview.server.util.nmm;

import com.valtarex.dsview.server.auth.Rights;

interface RightsPredicate {
	boolean test(Rights domainRights, Rights deviceRights);
}
