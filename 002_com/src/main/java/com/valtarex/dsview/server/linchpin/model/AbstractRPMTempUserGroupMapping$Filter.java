/*
 * Declares the per-item callback for RPMTempUserGroupMapping: filter returns an int code and may
 * throw SQLException.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractRPMTempUserGroupMapping$Filter extends BaseFilter {
	public int filter(RPMTempUserGroupMapping item) throws SQLException;
}
