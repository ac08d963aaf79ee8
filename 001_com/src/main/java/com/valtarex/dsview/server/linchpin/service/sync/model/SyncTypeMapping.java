/*
 * Data holder for a type mapping row: a classification and scope, a numeric internalvalue paired
 * with a string externalvalue, a dependentvalue, and param1. It also carries optlock and
 * entitytype. Accessors only read and assign, so any lookup between internal and external values
 * happens elsewhere.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncTypeMapping 
{
	private long timestamp;
	private long oid;
	private long classification;
	/**
	 * Numeric on the internal side and a string on the external side; neither is checked against
	 * the other here.
	 */
	private long internalvalue;
	private String externalvalue;
	private long scope;
	private long dependentvalue;
	/**
	 * Free-form string, null until set.
	 */
	private String param1;
	private long optlock;
	private String entitytype;

	public long getClassification()
	{
		return classification;
	}

	public void setClassification(long classification)
	{
		this.classification = classification;
	}

	public long getDependentvalue()
	{
		return dependentvalue;
	}

	public void setDependentvalue(long dependentvalue)
	{
		this.dependentvalue = dependentvalue;
	}

	public String getEntitytype()
	{
		return entitytype;
	}

	public void setEntitytype(String entitytype)
	{
		this.entitytype = entitytype;
	}

	public String getExternalvalue()
	{
		return externalvalue;
	}

	public void setExternalvalue(String externalvalue)
	{
		this.externalvalue = externalvalue;
	}

	public long getInternalvalue()
	{
		return internalvalue;
	}

	public void setInternalvalue(long internalvalue)
	{
		this.internalvalue = internalvalue;
	}

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public long getOptlock()
	{
		return optlock;
	}

	public void setOptlock(long optlock)
	{
		this.optlock = optlock;
	}

	public String getParam1()
	{
		return param1;
	}

	public void setParam1(String param1)
	{
		this.param1 = param1;
	}

	public long getScope()
	{
		return scope;
	}

	public void setScope(long scope)
	{
		this.scope = scope;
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
