/*
 * Holds one row linking a user to a user group by their long ids; timestamp and oid can be read
 * back, while user_id and user_group_id only have setters and are 0 until set.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncUserGroupMapping 
{
	long timestamp;
	long oid;
	long user_id;
	long user_group_id;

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

	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}

	public void setUser_group_id(long user_group_id)
	{
		this.user_group_id = user_group_id;
	}
}
