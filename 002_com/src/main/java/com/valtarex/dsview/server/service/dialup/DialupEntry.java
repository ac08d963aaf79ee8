/*
 * Holds the state of one dialup connection entry: its id, the worker serving it, a status code,
 * the connection types it carries, the last error code, start time, network flag and requesting
 * user name. Callers read and update these fields through plain getters and setters; nothing here
 * does any dialing.
 */
package com.valtarex.dsview.server.service.dialup;

import java.util.Date;
import java.util.Vector;

public class DialupEntry {

	private String dialupEntryId = "";
	private DialupWorker dialupWorker = null;
	private int entryStatus = 0; //Default Status
	/**
	 * Types are kept as decimal strings, so adds and removes compare by string equality; the same
	 * type may be added more than once.
	 */
	private Vector connectionTypes = new Vector(0); //connection types, stored as strings
	/**
	 * Stays DIALUP_GENERAL_ERROR (-1) until setError is called.
	 */
	private int error = DialupConstants.DIALUP_GENERAL_ERROR; 
	private Date startDateTime;
	private boolean networkAvailable = false;
	/**
	 * userName of the user who requested the modem connection
	 */
	private String userName = "";
	

    public DialupEntry (String entryID, int dialupEntryStatus, int connectionType ) {
    	dialupEntryId = entryID;
    	entryStatus = dialupEntryStatus;    	
    	addConnectionType(connectionType);
    }
 
    /**
     * Leaves connectionTypes empty, so getTotalConnections returns 0 until addConnectionType is
     * called.
     */
    public DialupEntry (String entryID, DialupWorker worker, int dialupEntryStatus ) {
    	dialupEntryId = entryID;
    	dialupWorker = worker;
    	entryStatus = dialupEntryStatus;    	
    }
 
    public String getDialupEntryID() {
    	return dialupEntryId;
    }
    
    public int getTotalConnections() {
    	return connectionTypes.size();
    }
    
    public void addConnectionType(int connectionType) {
    	connectionTypes.add("" + connectionType);
    }
    
    public void removeConnectionType(int connectionType) {
    	// Vector.remove(Object) drops only the first matching string, so one call removes one of
    	// two duplicate entries.
    	connectionTypes.remove("" + connectionType);
    }
    
    /**
     * Answers only for positions 1 to size-1; any other position gives DIALUP_GENERAL_ERROR. With
     * types "2","5", position 1 returns 5 and position 0 returns -1.
     */
    public int getConnectionTypeEntry(int position) {
    	if (position > 0 && position < connectionTypes.size())
    		return (new Integer(connectionTypes.get(position).toString())).intValue();
    	else
    		return DialupConstants.DIALUP_GENERAL_ERROR;
    }
    
    public int getEntryStatus() {
    	return entryStatus;
    }
    
    public void setEntryStatus(int status) {
    	entryStatus = status;
    }
    
    public DialupWorker getDialupWorkerObject() {    	
    	return dialupWorker;
    }
    
    public void setDialupWorkerObject(DialupWorker worker) {
    	dialupWorker = worker;
    }
    
    public void setError(int errorCode)
    {
    	error = errorCode;
    }

    public int getError() {
    	return error;
    }
    
    public void setNetworkAvailable(boolean networkAvailable) {
    	this.networkAvailable = networkAvailable;
    }
    
    public boolean isNetworkAvailable() {
    	return networkAvailable;
    }
    
    public void setStartDateTime() {
    	//store the date and time of the modem connection established 
    	startDateTime = new Date();
    }
    
    /**
     * Null until setStartDateTime has been called.
     */
    public Date getStartDateTime() {
    	return startDateTime;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        // Null is ignored, so userName is never null.
        if(userName!=null) {
            this.userName=userName;
        }
    }
}
