/*
 * A filter that deletes each license key it is given through the supplied TransactionManager and
 * tallies the deletions, always returning 2 from filter.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

class LicenseKeyDeleter implements AbstractLicenseKey.Filter
{
	private TransactionManager transactionManager;
	private int count;

	private LicenseKeyDeleter(TransactionManager transactionManager)
	{
		this.transactionManager = transactionManager;
	}

	public int filter(LicenseKey licenseKey) throws SQLException
	{
		// An SQLException from delete propagates before count is incremented, so getCount reports
		// only completed deletions.
		licenseKey.delete(transactionManager);
		count++;
		return 2;
	}

	public int getCount()
	{
		return count;
	}

}
