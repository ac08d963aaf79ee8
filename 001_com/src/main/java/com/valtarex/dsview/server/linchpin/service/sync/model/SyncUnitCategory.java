/*
 * Holds one row linking a unit to a category by their ids, with getters only for timestamp and
 * oid; unit_id and category_id are longs that can only be set and are 0 until then.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncUnitCategory 
{
	long timestamp;
	long oid;
	long unit_id;
	long category_id;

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

	public void setCategory_id(long category_id)
	{
		this.category_id = category_id;
	}
}
