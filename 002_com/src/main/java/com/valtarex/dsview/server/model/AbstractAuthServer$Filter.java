package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractAuthServer$Filter extends BaseFilter {

	int filter(AuthServer authserver) throws SQLException;

}
