/*
 * Holds the text values shown for one license-key row, plus a drillDown flag. The setters and
 * getters only store and return these fields, with no checks or conversion.
 */
package com.valtarex.dsview.server.action.system.domains;

public class LicenseKeyDomainSummary {

	/**
	 * All string fields stay null until their setter is called.
	 */
	private String licenseName = null;
	
	private String licensed = null;
	
	private String inUse = null;
	
	private String parentAvailable = null;
	
	private boolean drillDown = false;



	public void setDrillDown(boolean drillDown) {
		this.drillDown = drillDown;
	}

	/**
	 * Bean introspection accepts a get prefix for a boolean, so this getter exposes the drillDown
	 * property.
	 */
	public boolean getDrillDown() {
		return this.drillDown;
	}
	
	public void setLicenseName(String name) {
		this.licenseName = name;
	}
	
	public String getLicenseName() {
		return licenseName;
	}
	
	public void setLicensed(String licensed) {
		this.licensed = licensed;
	}
	
	public String getLicensed() {
		return licensed;
	}
	
	public void setInUse(String inUse) {
		this.inUse = inUse;
	}
	
	public String getInUse() {
		return inUse;
	}

	public String getParentAvailable() {
		return parentAvailable;
	}

	public void setParentAvailable(String parentAvailable) {
		this.parentAvailable = parentAvailable;
	}
}
