/*
 * Callback contract for filtering DSVTempDomain records, returning an int and possibly throwing
 * SQLException.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractDSVTempDomain$Filter extends BaseFilter
{
    public abstract int filter( DSVTempDomain t ) throws SQLException;
}
