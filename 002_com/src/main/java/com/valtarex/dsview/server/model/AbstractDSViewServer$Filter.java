package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractDSViewServer$Filter extends BaseFilter {

	int filter(DSViewServer dsviewserator) throws SQLException;

}
