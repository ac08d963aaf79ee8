/*
 * Data holder for a connection between a user-side unit and a target-side unit. Each side has a
 * unit id, a port number, a port label and a relationship type. The record also carries a
 * connection_id string and a type. Only timestamp and oid are primitives; every other field is
 * boxed or a string, so it may be null. Getters and setters pass values through unchanged.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncUnitConnection 
{
	/**
	 * Primitive longs, so these read 0 until set.
	 */
	private long timestamp;
	private long oid;
	/**
	 * Boxed types let either side be empty; assigning a null getter result to an int or long
	 * throws NullPointerException on unboxing.
	 */
	private Long user_side_unit_id;
	private Long target_side_unit_id;
	private Integer user_port;
	private String user_port_label;
	private Integer target_port;
	private String target_port_label;
	/**
	 * String id, separate from the numeric oid; no format is enforced here.
	 */
	private String connection_id;
	private Integer type;
	private Integer user_side_relationship_type;
	private Integer target_side_relationship_type;

	public String getConnection_id()
	{
		return connection_id;
	}

	public void setConnection_id(String connection_id)
	{
		this.connection_id = connection_id;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public Integer getTarget_port()
	{
		return target_port;
	}

	public void setTarget_port(Integer target_port)
	{
		this.target_port = target_port;
	}

	public String getTarget_port_label()
	{
		return target_port_label;
	}

	public void setTarget_port_label(String target_port_label)
	{
		this.target_port_label = target_port_label;
	}

	public Integer getTarget_side_relationship_type()
	{
		return target_side_relationship_type;
	}

	public void setTarget_side_relationship_type(Integer target_side_relationship_type)
	{
		this.target_side_relationship_type = target_side_relationship_type;
	}

	public Long getTarget_side_unit_id()
	{
		return target_side_unit_id;
	}

	public void setTarget_side_unit_id(Long target_side_unit_id)
	{
		this.target_side_unit_id = target_side_unit_id;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public Integer getType()
	{
		return type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public Integer getUser_port()
	{
		return user_port;
	}

	public void setUser_port(Integer user_port)
	{
		this.user_port = user_port;
	}

	public String getUser_port_label()
	{
		return user_port_label;
	}

	public void setUser_port_label(String user_port_label)
	{
		this.user_port_label = user_port_label;
	}

	public Integer getUser_side_relationship_type()
	{
		return user_side_relationship_type;
	}

	public void setUser_side_relationship_type(Integer user_side_relationship_type)
	{
		this.user_side_relationship_type = user_side_relationship_type;
	}

	public Long getUser_side_unit_id()
	{
		return user_side_unit_id;
	}

	public void setUser_side_unit_id(Long user_side_unit_id)
	{
		this.user_side_unit_id = user_side_unit_id;
	}
}
