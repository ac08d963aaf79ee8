/*
 * Callback contract for filtering DSVTempDBaseVersion records, returning an int and possibly
 * throwing SQLException.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractDSVTempDBaseVersion$Filter extends BaseFilter
{
    public abstract int filter( DSVTempDBaseVersion t ) throws SQLException;
}
