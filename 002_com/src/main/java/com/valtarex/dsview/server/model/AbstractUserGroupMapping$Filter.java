package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public abstract interface AbstractUserGroupMapping$Filter extends BaseFilter
{
   public abstract int filter(UserGroupMapping usergroupmapping) throws SQLException;
}
