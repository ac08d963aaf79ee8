package com.valtarex.dsview.server.service.nmm;

public class NmmOperationalStatus
{

    public static final int STATUS_UNKNOWN = 0;

    public static final int STATUS_INACTIVE = 1;

    public static final int STATUS_ACTIVE = 2;

    public static final int STATUS_INITIALIZING = 3;

    public static final int STATUS_SHUTTING_DOWN = 4;

    public static final int STATUS_UPGRADING = 5;
    
    public static final int STATUS_MIXED = 6;
    
    public static final int STATUS_CONSOLIDATING =7;
    
    
    private int status;

    private String detailedStatus;
    
    private String detailedStatusKey;

    public NmmOperationalStatus(int status, String detailedStatus, String detailedStatusKey)
    {
        this.status = status;
        this.detailedStatus = detailedStatus;
        this.detailedStatusKey = detailedStatusKey;
    }

    /**
     * @return gets the detailed status. This status may be an empty string or null if the status
     *         does not provide any detailed information.
     */
    public String getDetailedStatus()
    {
        return detailedStatus;
    }

    /**
     * 
     * @return the detailed status key. May be null or empty string
     */
    public String getDetailedStatusKey()
    {
        return detailedStatusKey;
    }
    
    /**
     * 
     * @return the status, one of the STATUS_ constants
     */
    public int getStatus()
    {
        return status;
    }

}
