package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public abstract interface AbstractViewTypeMapping$Filter extends BaseFilter
{
   public abstract int filter(ViewTypeMapping viewTypeMapping) throws SQLException;
}
