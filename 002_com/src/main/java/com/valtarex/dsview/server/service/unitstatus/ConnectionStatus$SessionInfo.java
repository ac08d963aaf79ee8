package com.valtarex.dsview.server.service.unitstatus;

public class ConnectionStatus$SessionInfo {
	public ConnectionStatus$SessionInfo(int type, int status){
		this.type = type;
		this.status = status;
	}
	private int type;
	private int status;
	
	/**
	 * @return session type
	 * @see session type constants defined in ConnectionStatus
	 */
	public int getType(){
		return this.type;
	}
	
	/**
	 * @return session status
	 */
	public int getStatus(){
		return this.status;
	}
}
