package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractDomain$Filter extends BaseFilter {

	int filter(Domain domain) throws SQLException;

}
