package com.valtarex.dsview.server.service.unitstatus;

public abstract class AbstractStatus{

    //Unit status constants
    public static final int NOT_RESPONDING = 1;
    public static final int RESPONDING = 2;
    public static final int UNAVAILABLE = 3;
        
    public static final int CONSISTENCY_ERROR = 4;
    
    private long oid = -1;
    private int status = RESPONDING;
    private boolean completeStatus = false;
    private int unitStatus;
    
    public void setUnitStatus(int unitstatus) {
        unitStatus = unitstatus;
    }
    
    public int getUnitStatus() {
        return unitStatus;
    }
    
    public AbstractStatus(long oid){
        setOid(oid);
    }
    
    public AbstractStatus(long oid, boolean completeStatus, int status){
        setOid(oid);
        setCompleteStatusIndicator(completeStatus);
        setStatus(status);
    }

	/**
     * @return Returns the oid.
     */
    public long getOid(){
        return oid;
    }
    
    /**
     * @param oid The oid to set.
     */
    public void setOid(long oid){
        this.oid = oid;
    }
    
    /**
     * @return Returns the status.
     */
    public int getStatus(){
        return status;
    }
    
    /**
     * @param status The status to set.
     */
    public void setStatus(int status){
        this.status = status;
    }
    
    /**
     * @return Returns the completeStatus.
     */
    public boolean isCompleteStatus(){
        return completeStatus;
    }
    
    /**
     * @param completeStatus The completeStatus to set.
     */
    public void setCompleteStatusIndicator(boolean completeStatus){
        this.completeStatus = completeStatus;
    }
}
