/*
 * Plain mutable holder that pairs a client IP string and a server IP string with a long timestamp,
 * with no validation in any setter.
 */
package com.valtarex.dsview.server.service.nmm.api;

public class ClientServerIPVO {

	private String clientIP;
	private String serverIP;
	private long timeStamp;

	public String getClientIP() {
		return clientIP;
	}
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	public String getServerIP() {
		return serverIP;
	}
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeSTamp) {
		this.timeStamp = timeSTamp;
	}

}
