/*
 * Holds one user group row whose timestamp and oid can be read back; domain_id, auth_server_id,
 * name, preemption_level and type can only be set.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncUserGroup 
{
	long timestamp;
	long oid;
	long domain_id;
	long auth_server_id;
	String name;
	/**
	 * preemption_level and type are ints kept as given, without a range check.
	 */
	int preemption_level;
	int type;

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

	public void setAuth_server_id(long auth_server_id)
	{
		this.auth_server_id = auth_server_id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPreemption_level(int preemption_level)
	{
		this.preemption_level = preemption_level;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
