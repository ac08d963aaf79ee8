package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public abstract interface AbstractViews$Filter extends BaseFilter
{
   public abstract int filter(Views view) throws SQLException;
}
