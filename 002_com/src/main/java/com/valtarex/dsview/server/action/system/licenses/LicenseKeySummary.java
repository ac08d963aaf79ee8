/*
 * A mutable bean holding one license type's display row: its name, a warning, and the licensed,
 * in-use, allocated and available counts as strings. It also carries a drill-down flag and the
 * numeric license type. The string fields start as null, the flag as false and the type as 0 until
 * a caller sets them.
 */
package com.valtarex.dsview.server.action.system.licenses;

/*
 * This object is used to hold license key summary information
 */

public class LicenseKeySummary {
    /**
     * Unlike AllocatedSummary, whose fields start as empty strings, an unset field here reads as
     * null.
     */
    private String licenseName = null;

    private String warning = null;

    private String licensed = null;

    private String inUse = null;

    private String allocated = null;

    private String available = null;

    /**
     * Exposed as getDrillDown rather than isDrillDown, so bean lookups use the name drillDown
     * through that getter.
     */
    private boolean drillDown = false;
    
    /**
     * Stays 0 until setLicType is called.
     */
    private int licType = 0;

    public void setDrillDown(boolean drillDown) {
        this.drillDown = drillDown;
    }
    
    public boolean getDrillDown() {
        return drillDown;
    }
    
    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getWarning() {
        return warning;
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

    public String getAllocated() {
        return allocated;
    }

    public void setAllocated(String allocated) {
        this.allocated = allocated;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

	public int getLicType() {
		return licType;
	}

	public void setLicType(int licType) {
		this.licType = licType;
	}

}
