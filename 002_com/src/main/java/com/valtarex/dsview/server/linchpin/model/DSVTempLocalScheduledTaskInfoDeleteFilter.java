/*
 * Deletes each DSVTempLocalScheduledTaskInfo passed to filter through the stored
 * TransactionManager and keeps a running count of the deletions, which getCount returns.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class DSVTempLocalScheduledTaskInfoDeleteFilter implements
		AbstractDSVTempLocalScheduledTaskInfo$Filter {

	private int count;

	private TransactionManager transactionManager;

	private DSVTempLocalScheduledTaskInfoDeleteFilter(
			TransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	public int filter(DSVTempLocalScheduledTaskInfo item) throws SQLException {
		item.delete(transactionManager);
		count++;
		// The count goes up only when delete returns without throwing, so a failed delete leaves
		// it unchanged. The method returns 2 for every item.
		return 2;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Needs a ScheduledTaskDeleteAccessTag to reach the private constructor from package code; the
	 * tag is not stored or read.
	 */
	DSVTempLocalScheduledTaskInfoDeleteFilter(
			TransactionManager transactionManager,
			ScheduledTaskDeleteAccessTag tag) {
		this(transactionManager);
	}
}
