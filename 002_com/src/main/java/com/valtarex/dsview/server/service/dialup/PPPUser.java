/*
 * Holds the details of one dial-up user: admin credentials and console name in protected fields,
 * plus dial-back mode and PPP username, password and auth setting in private fields. Each getter
 * returns what its setter last stored, with no checks, so every field stays null until it is set.
 */
package com.valtarex.dsview.server.service.dialup;

public class PPPUser
{
	protected String m_szAdminUsername;

	protected String m_szAdminPassword;

	protected String m_szConsoleName;
	
	private String dialBackMode;
	private String pppPassword;
	private String pppUsername;
	private String pppAuth;

	/**
	 * Reads the console name field; the accessor pair calls it CsName rather than ConsoleName.
	 */
	public String getCsName()
	{
		return m_szConsoleName;
	}

	public void setCsName(String m_szConsoleName)
	{
		this.m_szConsoleName = m_szConsoleName;
	}

	public String getAdminUsername()
	{
		return m_szAdminUsername;
	}

	public void setAdminUsername(String adminUsername)
	{
		this.m_szAdminUsername = adminUsername;
	}

	public String getAdminPassword()
	{
		return m_szAdminPassword;
	}

	public void setAdminPassword(String m_szAdminPassword)
	{
		this.m_szAdminPassword = m_szAdminPassword;
	}

	public String getDialBackMode() {
		return dialBackMode;
	}

	public void setDialBackMode(String dialBackMode) {
		this.dialBackMode = dialBackMode;
	}

	public String getPppPassword() {
		return pppPassword;
	}

	public void setPppPassword(String pppPassword) {
		this.pppPassword = pppPassword;
	}

	public String getPppUsername() {
		return pppUsername;
	}

	public void setPppUsername(String pppUsername) {
		this.pppUsername = pppUsername;
	}

	public String getPppAuth() {
		return pppAuth;
	}

	public void setPppAuth(String pppAuth) {
		this.pppAuth = pppAuth;
	}
}
