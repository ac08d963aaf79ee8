package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.cache.BaseFilter;

import java.sql.SQLException;

public interface AbstractAuditLogEntry$Filter extends BaseFilter {

	int filter(AuditLogEntry auditlogentry) throws SQLException;

}
