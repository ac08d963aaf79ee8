/*
 * Deletes each definition entity that a Filter pass hands to it, using the stored transaction
 * manager, and keeps a running count that getCount reports afterwards. Package code builds it
 * through the overload that takes a FilterTokenForDefinition, because the one-argument constructor
 * is private.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DSVTempNmmDefinitionDeleteFilter implements
		AbstractDSVTempNmmDefinition.Filter {
	
	private TransactionManager transactionManager_D;
	private int count_D;
	
	private DSVTempNmmDefinitionDeleteFilter(TransactionManager tm) {
		transactionManager_D=tm;
	}
	
	@Override
	public int filter(DSVTempNmmDefinition e) throws SQLException {
		// If delete throws, the exception propagates before ++count_D, so failed deletions are
		// never counted.
		e.delete(transactionManager_D);
		++count_D;
		// The constant 2 is returned for each entity, regardless of its contents.
		return 2;
	}

	public int getCount() {
		return count_D;
	}

	// Package-level access to the private constructor; the token is not used.
	DSVTempNmmDefinitionDeleteFilter(TransactionManager tm, FilterTokenForDefinition token) {
		this(tm);
	}
}
