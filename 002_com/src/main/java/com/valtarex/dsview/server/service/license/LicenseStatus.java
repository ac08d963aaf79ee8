/*
 * Holds an immutable snapshot of license state: a server time value, whether a demo license has
 * expired, and a license type code.
 */
package com.valtarex.dsview.server.service.license;

class LicenseStatus  {

	private long lastServerTime = 0;

	private boolean demoLicenseExpired = false;
	
	/**
	 * Stays 0 unless the three-argument constructor supplies another value.
	 */
	private int licenseType = 0;

	/**
	 * This form leaves the license type at its default of 0.
	 */
	public LicenseStatus(long lastServerTime, boolean demoLicenseExpired) {
		this.lastServerTime = lastServerTime;
		this.demoLicenseExpired = demoLicenseExpired;

		this.licenseType = 0;
	}

	public LicenseStatus(long lastServerTime, boolean demoLicenseExpired,
			int liecnseType) {
		this.lastServerTime = lastServerTime;
		this.demoLicenseExpired = demoLicenseExpired;

		this.licenseType = liecnseType;
	}

	public long getLastServerTime() {
		return this.lastServerTime;
	}

	public boolean isDemoLicenseExipred() {
		return this.demoLicenseExpired;
	}

	public int getLicenseType() {
		return this.licenseType;
	}

}
