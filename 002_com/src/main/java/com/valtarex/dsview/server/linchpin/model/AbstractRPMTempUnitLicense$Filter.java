/*
 * Declares the per-item callback for RPMTempUnitLicense: filter returns an int code and may throw
 * SQLException.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractRPMTempUnitLicense$Filter extends BaseFilter {
	public int filter(RPMTempUnitLicense item) throws SQLException;
}
