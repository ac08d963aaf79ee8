package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public abstract interface AbstractUserRight$Filter extends BaseFilter
{
   public abstract int filter(UserRight userright) throws SQLException;
}
