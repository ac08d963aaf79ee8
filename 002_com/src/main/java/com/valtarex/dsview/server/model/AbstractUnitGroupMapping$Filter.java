package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public abstract interface AbstractUnitGroupMapping$Filter extends BaseFilter
{
   public abstract int filter(UnitGroupMapping unitGroupMapping) throws SQLException;
}
