/*
 * Describes one client's proxied connection: client IP, appliance IP, appliance port and proxy
 * port. Identity is the client and appliance IP pair only, compared without regard to case, so the
 * ports play no part in equality.
 */
package com.valtarex.dsview.server.service.proxy;

public class HTML5ProxyPortBean {
	private String clientIp = "";
	private String applianceIp = "";
	private int appliancePort = 0;
	private int proxyPort = 0;
	private boolean enabled = false;

	/**
	 * Ports not passed to the shorter constructors stay 0, the same value the port map uses for
	 * "no port".
	 */
	public HTML5ProxyPortBean(String clientIP, String applianceIP, int applicancePort, int proxyPort) {

		this.clientIp = clientIP;
		this.applianceIp = applianceIP;
		this.appliancePort = applicancePort;
		this.proxyPort = proxyPort;

	}

	public HTML5ProxyPortBean(String clientIP, String applianceIP, int applicancePort) {

		this.clientIp = clientIP;
		this.applianceIp = applianceIP;
		this.appliancePort = applicancePort;
	}

	public HTML5ProxyPortBean(String clientIP, String applianceIP) {

		this.clientIp = clientIP;
		this.applianceIp = applianceIP;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setApplianceIp(String applianceIp) {
		this.applianceIp = applianceIp;
	}

	public void setAppliancePort(int appliancePort) {
		this.appliancePort = appliancePort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getApplianceIp() {
		return applianceIp;
	}

	public int getAppliancePort() {
		return appliancePort;
	}

	public int getProxyPort() {
		return proxyPort;
	}
	
	/**
	 * Two beans are equal when both IPs match ignoring case, even if their appliance or proxy
	 * ports differ.
	 */
	@Override
	public boolean equals(Object object) { 
			if(((HTML5ProxyPortBean) object).getApplianceIp().equalsIgnoreCase(applianceIp) && ((HTML5ProxyPortBean) object).getClientIp().equalsIgnoreCase(clientIp)) {
				return true;			
			}
		return false;
		
	}
	
	/**
	 * An overload, not an override: it matches against raw strings so a lookup needs no bean to be
	 * built.
	 */
	public boolean equals(String clientIp, String applianceIp) { 
		if(applianceIp.equalsIgnoreCase(this.applianceIp) &&clientIp.equalsIgnoreCase(this.clientIp)) {
			return true;
		}
	return false;
	
}
}
