/*
 * Deletes each DSVTempLicenseKey passed to filter through the stored TransactionManager and counts
 * the deletions, which getCount reports.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DSVTempLicenseKeyDeleteFilter implements AbstractDSVTempLicenseKey$Filter {

	private int count;

	private TransactionManager transactionManager;

	private DSVTempLicenseKeyDeleteFilter(
			TransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	public int filter(DSVTempLicenseKey item) throws SQLException {
		item.delete(transactionManager);
		count++;
		// The counter is raised only after delete returns, so an item whose delete throws
		// SQLException is not counted. The method returns 2 for every item.
		return 2;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Package code can reach the private constructor only by passing a
	 * DSVTempLicenseKeyDeleteAccessTag; the tag itself is ignored.
	 */
	DSVTempLicenseKeyDeleteFilter(TransactionManager transactionManager,
			DSVTempLicenseKeyDeleteAccessTag tag) {
		this(transactionManager);
	}

}
