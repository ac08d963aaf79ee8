/*
 * Holds one row's values in package-private fields that start at Java defaults (0 or null) until a
 * setter runs. Only timestamp and oid have getters, so code outside this package can write every
 * column but read back just those two.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncDSViewServer 
{
	/**
	 * timestamp and oid are the two values readable through getters; every setter stores what it
	 * gets with no check of range or null.
	 */
	long timestamp;
	long oid;
	String guid;
	long port;
	String backup_address;
	String primary_address;
	long role;
	String name;
	long optlock;
	String entitytype;

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public void setPort(long port)
	{
		this.port = port;
	}

	public void setBackup_address(String backup_address)
	{
		this.backup_address = backup_address;
	}

	public void setPrimary_address(String primary_address)
	{
		this.primary_address = primary_address;
	}

	public void setRole(long role)
	{
		this.role = role;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOptlock(long optlock)
	{
		this.optlock = optlock;
	}

	public void setEntitytype(String entitytype)
	{
		this.entitytype = entitytype;
	}
}
