/*
 * Data holder for a per-domain trust store entry: certificate bytes, a CRL location string, and
 * numeric java_certificate and deleted values with optlock and entitytype. Every accessor is a
 * plain read or assignment.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncTrustStoreEntries 
{
	private long timestamp;
	private long oid;
	private long domain_id;
	private byte [] certificate;
	/**
	 * Null until set; nothing here parses or checks it.
	 */
	private String crl_location;
	/**
	 * Both are longs, not booleans; the accessors pass values through without mapping them to
	 * flags.
	 */
	private long java_certificate;
	private long deleted;
	private long optlock;
	private String entitytype;

	public byte[] getCertificate()
	{
		return certificate;
	}

	public void setCertificate(byte[] certificate)
	{
		this.certificate = certificate;
	}

	public String getCrl_location()
	{
		return crl_location;
	}

	public void setCrl_location(String crl_location)
	{
		this.crl_location = crl_location;
	}

	public long getDeleted()
	{
		return deleted;
	}

	public void setDeleted(long deleted)
	{
		this.deleted = deleted;
	}

	public long getDomain_id()
	{
		return domain_id;
	}

	public void setDomain_id(long domain_id)
	{
		this.domain_id = domain_id;
	}

	public String getEntitytype()
	{
		return entitytype;
	}

	public void setEntitytype(String entitytype)
	{
		this.entitytype = entitytype;
	}

	public long getJava_certificate()
	{
		return java_certificate;
	}

	public void setJava_certificate(long java_certificate)
	{
		this.java_certificate = java_certificate;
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

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
