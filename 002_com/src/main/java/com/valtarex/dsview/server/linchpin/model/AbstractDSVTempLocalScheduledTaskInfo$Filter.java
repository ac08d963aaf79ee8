/*
 * Declares the per-row filter used by AbstractDSVTempLocalScheduledTaskInfo.findAll, which returns
 * an int for each row.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractDSVTempLocalScheduledTaskInfo$Filter extends BaseFilter
{
    public abstract int filter( DSVTempLocalScheduledTaskInfo t ) throws SQLException;
}
