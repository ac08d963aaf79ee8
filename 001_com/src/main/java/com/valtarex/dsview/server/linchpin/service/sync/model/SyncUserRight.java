/*
 * Data holder for a rights record that ties a group id to a target id. It carries three raw byte
 * arrays for allow, deny and inherit rights. Accessors store and return the arrays by reference,
 * with no length check; nothing here defines how the bytes are laid out.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncUserRight 
{
	private long timestamp;
	private long oid;
	private long groupid;
	private long targetid;
	/**
	 * All three arrays are null until set and are kept independent; nothing here combines allow,
	 * deny and inherit.
	 */
	private byte [] allow_rights;
	private byte [] deny_rights;
	private byte [] inherit_rights;

	public byte[] getAllow_rights()
	{
		return allow_rights;
	}

	public void setAllow_rights(byte[] allow_rights)
	{
		this.allow_rights = allow_rights;
	}

	public byte[] getDeny_rights()
	{
		return deny_rights;
	}

	public void setDeny_rights(byte[] deny_rights)
	{
		this.deny_rights = deny_rights;
	}

	public long getGroupid()
	{
		return groupid;
	}

	public void setGroupid(long groupid)
	{
		this.groupid = groupid;
	}

	public byte[] getInherit_rights()
	{
		return inherit_rights;
	}

	public void setInherit_rights(byte[] inherit_rights)
	{
		this.inherit_rights = inherit_rights;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public long getTargetid()
	{
		return targetid;
	}

	public void setTargetid(long targetid)
	{
		this.targetid = targetid;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

}
