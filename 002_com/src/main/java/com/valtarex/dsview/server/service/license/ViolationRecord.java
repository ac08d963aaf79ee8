/*
 * Immutable pair of a violation period and the start time it was recorded with; neither value is
 * checked.
 */
package com.valtarex.dsview.server.service.license;

class ViolationRecord {

	private int violationPeriod;

	private long startTime;

	public ViolationRecord(int violationPeriod, long startTime) {
		this.violationPeriod = violationPeriod;
		this.startTime = startTime;
	}

	public int getViolationPeriod() {
		return this.violationPeriod;
	}

	public long getStartTime() {
		return this.startTime;
	}

}
