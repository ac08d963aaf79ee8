package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractCertificate$Filter extends BaseFilter {

	int filter(Certificate certificate) throws SQLException;

}
