package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public abstract interface AbstractUserGroup$Filter extends BaseFilter
{
   public abstract int filter(UserGroup usergroup) throws SQLException;
}
