/*
 * Holds one row with a domain id, name, numeric type, description, optlock and entitytype. Only
 * timestamp and oid are readable through getters, and every setter assigns its argument without a
 * check.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncSiteLocDept 
{
	long timestamp;
	long oid;
	long domain_id;
	String name;
	/**
	 * type is a long here, unlike the String type field of SyncUnit.
	 */
	long type;
	String description;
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

	public void setDomain_id(long domain_id)
	{
		this.domain_id = domain_id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setType(long type)
	{
		this.type = type;
	}

	public void setDescription(String description)
	{
		this.description = description;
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
