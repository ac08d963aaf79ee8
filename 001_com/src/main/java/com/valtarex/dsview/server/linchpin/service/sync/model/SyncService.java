/*
 * Holds one service row whose timestamp and oid can be read back; unit_id, type, name, optlock and
 * entitytype only have setters.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncService 
{
	long timestamp;
	long oid;
	long unit_id;
	/**
	 * type and optlock are ints here, so their setters take int and a caller holding a long must
	 * narrow it first.
	 */
	int type;
	String name;
	int optlock;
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

	public void setUnit_id(long unit_id)
	{
		this.unit_id = unit_id;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOptlock(int optlock)
	{
		this.optlock = optlock;
	}

	public void setEntitytype(String entitytype)
	{
		this.entitytype = entitytype;
	}
}
