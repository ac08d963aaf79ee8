/*
 * Deletes each property-table entity that a Filter pass hands to it, using the stored transaction
 * manager, and counts how many deletions completed so getCount can report the total. The only
 * constructor open to the package is the overload that takes a FilterTokenForPropertyTable.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DSVTempPropertyTableDeleteFilter implements
		AbstractDSVTempPropertyTable.Filter {
	
	private TransactionManager transactionManager_D;
	private int count_D;
	
	private DSVTempPropertyTableDeleteFilter(TransactionManager tm) {
		transactionManager_D=tm;
	}
	
	@Override
	public int filter(DSVTempPropertyTable e) throws SQLException {
		// The delete comes first, so an SQLException skips the increment and the count stays equal
		// to the number of completed deletions.
		e.delete(transactionManager_D);
		++count_D;
		// Every entity yields the same result code 2.
		return 2;
	}

	public int getCount() {
		return count_D;
	}

	// Package-level access to the private constructor; the token is not used.
	DSVTempPropertyTableDeleteFilter(TransactionManager tm, FilterTokenForPropertyTable token) {
		this(tm);
	}
}
