/*
 * Data holder for a named setting: owner id, target id, raw properties bytes, optlock and
 * entitytype. Accessors assign and return fields as they are.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncSetting 
{
	private long timestamp;
	private long oid;
	private long owner_id;
	private long target_id;
	private String name;
	/**
	 * Stored and returned by reference, with no size check, unlike the 8192-byte limit in
	 * SyncAuthServer.setParams.
	 */
	private byte [] propertiesdata;
	/**
	 * Boxed, so it is null until set; unboxing it into an int would throw NullPointerException.
	 */
	private Integer optlock;
	private String entitytype;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public long getOwner_id()
	{
		return owner_id;
	}

	public void setOwner_id(long owner_id)
	{
		this.owner_id = owner_id;
	}

	public byte[] getPropertiesdata()
	{
		return propertiesdata;
	}

	public void setPropertiesdata(byte[] propertiesdata)
	{
		this.propertiesdata = propertiesdata;
	}

	public long getTarget_id()
	{
		return target_id;
	}

	public void setTarget_id(long target_id)
	{
		this.target_id = target_id;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getEntitytype()
	{
		return entitytype;
	}

	public void setEntitytype(String entitytype)
	{
		this.entitytype = entitytype;
	}

	public Integer getOptlock()
	{
		return optlock;
	}

	public void setOptlock(Integer optlock)
	{
		this.optlock = optlock;
	}
}
