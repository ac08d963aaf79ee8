/*
 * Holds one domain row: timestamp and oid can be set and read, while domainId, name and rights can
 * only be set.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncDomain 
{
	long timestamp;
	long oid;
	long domainId;
	String name;
	/**
	 * setRights keeps the caller's array itself, not a copy, so later changes to that array show
	 * in this row.
	 */
	byte[] rights;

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

	public void setDomainId(long domainId)
	{
		this.domainId = domainId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setRights(byte[] rights)
	{
		this.rights = rights;
	}
}
