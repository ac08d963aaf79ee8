/*
 * Data holder for a per-domain license record: domain id, type, license count, optlock and
 * entitytype. The setters assign without validation.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncDomainLicense 
{
	private long timestamp;
	private long oid;
	private long domainId;
	private long type;
	/**
	 * Stored as given; nothing here bounds it or rejects negative counts.
	 */
	private long licenses;
	private int optlock;
	private String entitytype;

	public long getDomainId()
	{
		return domainId;
	}

	public void setDomainId(long domainId)
	{
		this.domainId = domainId;
	}

	public String getEntitytype()
	{
		return entitytype;
	}

	public void setEntitytype(String entitytype)
	{
		this.entitytype = entitytype;
	}

	public long getLicenses()
	{
		return licenses;
	}

	public void setLicenses(long licenses)
	{
		this.licenses = licenses;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public int getOptlock()
	{
		return optlock;
	}

	public void setOptlock(int optlock)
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

	public long getType()
	{
		return type;
	}

	public void setType(long type)
	{
		this.type = type;
	}			
}
