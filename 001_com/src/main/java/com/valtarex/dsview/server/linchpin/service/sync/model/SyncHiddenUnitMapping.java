/*
 * Data holder pairing a user id with a unit id, plus optlock and entitytype. Its accessors only
 * read and assign fields.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncHiddenUnitMapping 
{
	private long timestamp;
	private long oid;
	/**
	 * Both ids are primitive longs and read 0 until set.
	 */
	private long user_id;
	private long unit_id;
	private long optlock;
	private String entitytype;

	public String getEntitytype()
	{
		return entitytype;
	}

	public void setEntitytype(String entitytype)
	{
		this.entitytype = entitytype;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public long getOptlock()
	{
		return optlock;
	}

	public void setOptlock(long optlock)
	{
		this.optlock = optlock;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public long getUnit_id()
	{
		return unit_id;
	}

	public void setUnit_id(long unit_id)
	{
		this.unit_id = unit_id;
	}

	public long getUser_id()
	{
		return user_id;
	}

	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}
}
