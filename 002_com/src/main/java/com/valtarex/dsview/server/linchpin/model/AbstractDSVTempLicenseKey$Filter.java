/*
 * Declares the per-row filter that AbstractDSVTempLicenseKey.findAll applies, returning an int for
 * each row.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractDSVTempLicenseKey$Filter extends BaseFilter
{
    public abstract int filter( DSVTempLicenseKey t ) throws SQLException;
}
