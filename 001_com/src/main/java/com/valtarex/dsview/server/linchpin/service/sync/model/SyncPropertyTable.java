/*
 * Holds one property row; of its seven fields only timestamp and oid can be read back, while the
 * owner and target ids, groups, name and value can only be set.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncPropertyTable 
{
	long timestamp;
	long oid;
	long owner_id;
	long target_id;
	String groups;
	String name;
	/**
	 * setValue stores the array reference it is given, so the caller and this row share the same
	 * bytes.
	 */
	byte[] value;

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

	public void setOwner_id(long owner_id)
	{
		this.owner_id = owner_id;
	}

	public void setTarget_id(long target_id)
	{
		this.target_id = target_id;
	}

	public void setGroups(String groups)
	{
		this.groups = groups;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(byte[] value)
	{
		this.value = value;
	}
}
