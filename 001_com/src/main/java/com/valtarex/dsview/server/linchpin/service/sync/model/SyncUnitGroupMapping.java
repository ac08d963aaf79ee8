/*
 * Holds one row linking a unit group to a unit; unlike the other rows it has no getters at all, so
 * its values can only be set.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncUnitGroupMapping 
{
	long timestamp;
	long oid;
	long unit_group_id;
	/**
	 * unit_id is an int while unit_group_id is a long, so setUnit_id takes an int.
	 */
	int unit_id;

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public void setUnit_group_id(long unit_group_id)
	{
		this.unit_group_id = unit_group_id;
	}

	public void setUnit_id(int unit_id)
	{
		this.unit_id = unit_id;
	}
}
