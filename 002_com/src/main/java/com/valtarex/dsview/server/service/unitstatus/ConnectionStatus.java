package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.ConnectionPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class ConnectionStatus {
    
	/*Power Status constants*/
	public static final int NOT_APPLICABLE = 0;
	public static final int POWER_UNKNOWN = 1; 
	public static final int POWER_ON = 2;
	public static final int POWER_OFF = 3;
	public static final int POWER_LOCKED_ON = 4;
	public static final int POWER_LOCKED_OFF = 5;
	public static final int POWER_PENDING_ON = 6;
	public static final int POWER_PENDING_OFF = 7;
	
	/*Session type constants*/
	public static final int SESSION_TYPE_SERIAL = 1;
	public static final int SESSION_TYPE_KVM = 2;
	public static final int SESSION_TYPE_VM = 3;
	public static final int SESSION_TYPE_SOL = 4;
	public static final int SESSION_TYPE_PLUGIN_DEFINED = 5;
	public static final int SESSION_TYPE_DIRECT_CMD = 6;
	public static final int SESSION_TYPE_SPACCESS_BROWSER = 7; 
	public static final int SESSION_TYPE_SPACCESS_AUTOLOGIN = 8; 
	public static final int SESSION_TYPE_SPACCESS_KVM =9;
	
		
	/*Session status constants*/
	public static final int SESSION_STATUS_IDLE = 1;
	public static final int SESSION_STATUS_ACTIVE = 2;
	public static final int SESSION_STATUS_BLOCKED = 4;
	public static final int SESSION_STATUS_SUSPENDED = 5;
	
	/*Connection path*/
	private int port = 0;
	private int cascade = 0;
	private int controller = 0;
	
	/*Target status ==> Power status*/
	private int powerStatus = 0;
	
	private String rip = null; 
	
	private String userName = null;
	private String targetName = null;
	private String terminatedByUserName = null;
	private int activeSessionCount = 0;
	private Boolean terminated = null;
	
	
	private List sessions = new ArrayList();
	
	private ConnectionPath connPath = null;
	
	private static final String[] statusLabels;
	static {
		String portPrefix = xorDecode(xorChars(""));
        String cascadePrefix = xorDecode(xorChars(""));
        String ripPrefix = xorDecode(xorChars(""));
        String powerStatusPrefix = xorDecode(xorChars(""));
    	statusLabels = new String[] {portPrefix, cascadePrefix, ripPrefix, powerStatusPrefix};
	}

	
	public ConnectionStatus() {
	}

	/**
	 * Convenience Constructor
	 * 
	 * @param port
	 * @param cascade
	 * @param powerStatus
	 * @param rip
	 * @param sessionType
	 * @param sessionStatus
	 */
	public ConnectionStatus(int port, int cascade, int powerStatus, String rip,
			int sessionType, int sessionStatus) {
		this.setPort(port);
		this.setCascade(cascade);
		this.setPowerStatus(powerStatus);
		this.setRip(rip);
		this.setSessionStatus(sessionType, sessionStatus);
	}

	/**
	 * Convenience Constructor
	 * 
	 * @param port
	 * @param cascade
	 * @param powerStatus
	 * @param rip
	 * @param sessionType
	 * @param sessionStatus
	 * @param controller
	 */
	public ConnectionStatus(int port, int cascade, int powerStatus, String rip,
			int sessionType, int sessionStatus, int controller) {
		this.setPort(port);
		this.setCascade(cascade);
		this.setPowerStatus(powerStatus);
		this.setRip(rip);
		this.setSessionStatus(sessionType, sessionStatus);
		this.setController(controller);
	}

	/**
	 * Convenience Constructor
	 * 
	 * @param port
	 * @param cascade
	 * @param powerStatus
	 * @param sessionType
	 * @param sessionStatus
	 */
	public ConnectionStatus(int port, int cascade, int powerStatus,
			int sessionType, int sessionStatus) {
		this(port, cascade, powerStatus, null, sessionType, sessionStatus);
	}

	/**
	 * @return port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return cascade
	 */
	public int getCascade() {
		return cascade;
	}

	/**
	 * @param cascade
	 */
	public void setCascade(int cascade) {
		this.cascade = cascade;
	}

	/**
	 * @return controller
	 */
	public int getController() {
		return controller;
	}

	/**
	 * @param controller
	 */
	public void setController(int controller) {
		this.controller = controller;
	}

	/**
	 * @return powerStatus
	 */
	public int getPowerStatus() {
		return powerStatus;
	}

	/**
	 * @param powerStatus
	 */
	public void setPowerStatus(int powerStatus) {
		this.powerStatus = powerStatus;
	}

	/**
	 * @return rip
	 */
	public String getRip() {
		return rip;
	}

	/**
	 * @param rip
	 */
	public void setRip(String rip) {
		this.rip = rip;
	}

	/**
	 * A SessionInfo instance will be added if it's not already present in the list. 
	 * 
	 * @param sessionInfo
	 */
	public void addSession(ConnectionStatus$SessionInfo sessionInfo) {
		if(!this.sessions.contains(sessionInfo)){
			this.sessions.add(sessionInfo);
		}
	}

	/**
	 * Returns a list of SessionInfo objects. 
	 * @see ConnectionStatus$SessionInfo#getType()
	 * @see ConnectionStatus$SessionInfo#getStatus()
	 * @return sessions
	 */
	public List getSessions() {
		return this.sessions;
	}

	/**
	 * Add a SessionInfo instance to the session list. 
	 * 	
	 * @see ConnectionStatus$SessionInfo
	 * @param sessionType
	 * @param sessionStatus
	 */
	public void setSessionStatus(int sessionType, int sessionStatus) {
		this.addSession(new ConnectionStatus$SessionInfo(sessionType, sessionStatus));
	}

	/**
	 * Add session details
	 * @param userName
	 * @param targetName
	 * @param terminatedByUserName
	 * @param terminated
	 * @param activeSessionCount
	 */
	public void setSessionDetails(String userName, String targetName, String terminatedByUserName, boolean terminated, int activeSessionCount) {
		this.userName = userName;
		this.targetName = targetName;
		this.terminatedByUserName = terminatedByUserName;
		this.terminated = new Boolean(terminated);
		this.activeSessionCount = activeSessionCount;
	}

	/**
	 * Get user name
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Get target name
	 * @return
	 */
	public String getTargetName() {
		return targetName;
	}

	/**
	 * Get the user name of terminated by
	 * @return
	 */
	public String getTerminatedByUserName() {
		return terminatedByUserName;
	}

	/**
	 * Get active session count
	 * @return
	 */
	public int getActiveSessionCount() {
		return activeSessionCount;
	}

	/**
	 * Get terminated
	 * @return
	 */
	public Boolean getTerminated() {
		return terminated;
	}
	
	/**
	 * @param port
	 * @param cascade
	 * @param rip
	 *  
	 * @return true if the parameters match the instance properties.  
	 */
	public boolean connectionMatch(int port, int cascade, String rip){
		if(this.getPort() != port || this.getCascade() != cascade){
			return false;
		}else{
			if((this.getRip() == null && rip == null) || (this.getRip() != null && rip != null && this.getRip().equals(rip))){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * @param port
	 * @param cascade
	 * @param rip
	 * @param controller 
	 *  
	 * @return true if the parameters match the instance properties.  
	 */
	public boolean connectionMatch(int port, int cascade, String rip, int controller){
		if(this.getPort() != port || this.getCascade() != cascade || this.getController() != controller){
			return false;
		}else{
			if((this.getRip() == null && rip == null) || (this.getRip() != null && rip != null && this.getRip().equals(rip))){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * @return true if all session statuses are idle
	 */
	public boolean isIdle(){
		 // a non-zero value stops the loop after the first session
		 int flag = Handler.sessionLoopBreakFlag;
		
		Iterator it = this.sessions.iterator();
		while(it.hasNext()){
			ConnectionStatus$SessionInfo sessionInfo = (ConnectionStatus$SessionInfo)it.next();
			if(sessionInfo.getStatus() != SESSION_STATUS_IDLE){
				return false;
			}
			if (flag != 0) {
				break;
			}
		}
		return true;
	}
	
	/**
	 * @return true if at least one session status is active
	 */
	public boolean isActive(){
		int flag = Handler.sessionLoopBreakFlag;
		
		Iterator it = this.sessions.iterator();
		while(it.hasNext()){
			ConnectionStatus$SessionInfo sessionInfo = (ConnectionStatus$SessionInfo)it.next();
			if(sessionInfo.getStatus() == SESSION_STATUS_ACTIVE){
				return true;
			}
			if (flag != 0) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * @return true if at least one session status is blocked
	 */
	public boolean isBlocked(){
		int flag = Handler.sessionLoopBreakFlag;
		
		Iterator it = this.sessions.iterator();
		while(it.hasNext()){
			ConnectionStatus$SessionInfo sessionInfo = (ConnectionStatus$SessionInfo)it.next();
			if(sessionInfo.getStatus() == SESSION_STATUS_BLOCKED){
				return true;
			}
			if (flag != 0) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * @return true if at least one session status is suspended
	 */
	public boolean isSuspended(){
		int flag = Handler.sessionLoopBreakFlag;
		
		Iterator it = this.sessions.iterator();
		while(it.hasNext()){
			ConnectionStatus$SessionInfo sessionInfo = (ConnectionStatus$SessionInfo)it.next();
			if(sessionInfo.getStatus() == SESSION_STATUS_SUSPENDED){
				return true;
			}
			if (flag != 0) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * @return true if at least one session status is Not_Applicable
	 */
	public boolean isNotApplicable(){
		int flag = Handler.sessionLoopBreakFlag;
		
		Iterator it = this.sessions.iterator();
		while(it.hasNext()){
			ConnectionStatus$SessionInfo sessionInfo = (ConnectionStatus$SessionInfo)it.next();
			int status = sessionInfo.getStatus();
			int sessionStatusType = sessionInfo.getType();
			if((sessionStatusType == NOT_APPLICABLE) || status == NOT_APPLICABLE){
				return true;
			}
			if (flag != 0) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * @param sessionType
	 */
	public boolean isSessionStatusAvailable(int sessionType){
		int flag = Handler.sessionLoopBreakFlag;
		
		Iterator it = this.sessions.iterator();
		while(it.hasNext()){
			ConnectionStatus$SessionInfo sessionInfo = (ConnectionStatus$SessionInfo)it.next();
			if(sessionInfo.getType() == sessionType){
				return true;
			}
			if (flag != 0) {
				break;
			}
		}
		return false;
	}

	
	public ConnectionPath getConnPath() {
		return connPath;
	}

	public void setConnPath(ConnectionPath connPath) {
		this.connPath = connPath;
	}

    public String toString(){
        return ConnectionStatus.statusLabels[0] + String.valueOf(this.getPort()) + statusLabels[1] + String.valueOf(this.getCascade()) + 
        statusLabels[2] + this.getRip() + statusLabels[3] + String.valueOf(this.getPowerStatus()) + "";
    }
    
    private static char[] xorChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 58;
		}
		return ac;
	}

	private static String xorDecode(char[] ac) {
		for (int i = 0; i < ac.length; i++) {
			ac[i] ^= new int[] { 47, 106, 41, 102, 58 }[i % 5];
		}
		return new String(ac).intern();
	}
}
