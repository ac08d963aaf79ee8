/*
 * Data holder for a named unit group with an owner and an exclusive flag. The flag is stored as an
 * inverted Byte and read through isExclusive and setExclusive.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncUnitGroup 
{
	/**
	 * No access modifier, so classes in the same package can read or write these fields directly,
	 * including the raw exclusive byte.
	 */
	long timestamp;
	long oid;
	long owner_id;
	String name;
	Byte exclusive;
	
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

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	// Stored inverted: 0 means exclusive, 0xFF means not exclusive
	public boolean isExclusive()
	{
		// setExclusive must have run first: exclusive starts null, and byteValue on null throws
		// NullPointerException. Only 0 reads as exclusive; any other byte, such as (byte)0xFF,
		// which is -1, reads as not exclusive.
		return (exclusive.byteValue() == 0) ? true : false;
	}

	public void setExclusive(boolean bExclusive)
	{
		exclusive = bExclusive ? (byte)0 : (byte)0xFF;
	}
}
