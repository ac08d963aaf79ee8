package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public abstract interface AbstractUnitLicense$Filter extends BaseFilter
{
   public abstract int filter(UnitLicense unitlicense) throws SQLException;
}
