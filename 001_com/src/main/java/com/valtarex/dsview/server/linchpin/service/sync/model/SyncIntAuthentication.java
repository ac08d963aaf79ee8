/*
 * Holds an internal authentication record for a user: password hash, several int flags, and time
 * values for creation, lockout and expiration. Most fields start at markers instead of the JVM
 * default 0: -1 for oid and the int fields, and Long.MIN_VALUE for the time fields. A field never
 * set therefore reads back as that marker. The accessors only read and assign.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncIntAuthentication 
{
	/**
	 * Starts at 0, unlike the other fields; the accessor names keep the same spelling, getTimstamp
	 * and setTimstamp.
	 */
	private long timstamp;
	/**
	 * Reads -1 until an id is assigned.
	 */
	private long oid = -1;
	private long userId;
	/**
	 * Null until set; nothing here hashes or checks it.
	 */
	private String passwordHash;
	private int disabled = -1;
	private int passwordReadOnly = -1;
	private int expiresNextLogin = -1;
	private int expiresNever = -1;
	/**
	 * Long.MIN_VALUE marks these times as not yet set.
	 */
	private long creationTime = Long.MIN_VALUE;
	private long lockoutTime = Long.MIN_VALUE;
	private int lockoutCount = -1;
	private int acctExpires = -1;
	private long expirationDate = Long.MIN_VALUE;
	private int service = -1;
	/**
	 * entityType starts null and optlock starts 0, with no marker values.
	 */
	private String entityType;
	private int optlock;
	
	public long getTimstamp()
	{
		return timstamp;
	}
	public void setTimstamp(long timstamp)
	{
		this.timstamp = timstamp;
	}
	public long getOid()
	{
		return oid;
	}
	public void setOid(long oid)
	{
		this.oid = oid;
	}
	public long getUserId()
	{
		return userId;
	}
	public void setUserId(long userId)
	{
		this.userId = userId;
	}
	public String getPasswordHash()
	{
		return passwordHash;
	}
	public void setPasswordHash(String passwordHash)
	{
		this.passwordHash = passwordHash;
	}
	public int getDisabled()
	{
		return disabled;
	}
	public void setDisabled(int disabled)
	{
		this.disabled = disabled;
	}
	public int getPasswordReadOnly()
	{
		return passwordReadOnly;
	}
	public void setPasswordReadOnly(int passwordReadOnly)
	{
		this.passwordReadOnly = passwordReadOnly;
	}
	public int getExpiresNextLogin()
	{
		return expiresNextLogin;
	}
	public void setExpiresNextLogin(int expiresNextLogin)
	{
		this.expiresNextLogin = expiresNextLogin;
	}
	public int getExpiresNever()
	{
		return expiresNever;
	}
	public void setExpiresNever(int expiresNever)
	{
		this.expiresNever = expiresNever;
	}
	public long getCreationTime()
	{
		return creationTime;
	}
	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
	}
	public long getLockoutTime()
	{
		return lockoutTime;
	}
	public void setLockoutTime(long lockoutTime)
	{
		this.lockoutTime = lockoutTime;
	}
	public int getLockoutCount()
	{
		return lockoutCount;
	}
	public void setLockoutCount(int lockoutCount)
	{
		this.lockoutCount = lockoutCount;
	}
	public int getAcctExpires()
	{
		return acctExpires;
	}
	public void setAcctExpires(int acctExpires)
	{
		this.acctExpires = acctExpires;
	}
	public long getExpirationDate()
	{
		return expirationDate;
	}
	public void setExpirationDate(long expirationDate)
	{
		this.expirationDate = expirationDate;
	}
	public int getService()
	{
		return service;
	}
	public void setService(int service)
	{
		this.service = service;
	}
	public String getEntityType()
	{
		return entityType;
	}
	public void setEntityType(String entityType)
	{
		this.entityType = entityType;
	}
	public int getOptlock()
	{
		return optlock;
	}
	public void setOptlock(int optlock)
	{
		this.optlock = optlock;
	}
}
