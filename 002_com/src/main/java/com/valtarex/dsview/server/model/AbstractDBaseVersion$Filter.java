package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractDBaseVersion$Filter extends BaseFilter {

	int filter(DBaseVersion dbaseversion) throws SQLException;

}
