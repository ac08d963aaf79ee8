/*
 * Plain data holder for a certificate record: owner id, public key hash, certificate bytes with a
 * separate length, and private key bytes. Each accessor reads or assigns its field without checks.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

public class SyncCertificate 
{
	private long timestamp;
	private long oid;
	private long owner_id;
	private String public_key_hash;
	private byte [] certificate;
	private byte [] private_key_data;
	/**
	 * Kept apart from the certificate array; setCertificate does not update it, so callers keep
	 * the two in step.
	 */
	private long certificate_length;
		
	public byte[] getCertificate()
	{
		return certificate;
	}

	public void setCertificate(byte[] certificate)
	{
		this.certificate = certificate;
	}

	public long getCertificate_length()
	{
		return certificate_length;
	}

	public void setCertificate_length(long certificate_length)
	{
		this.certificate_length = certificate_length;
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

	public byte[] getPrivate_key_data()
	{
		return private_key_data;
	}

	public void setPrivate_key_data(byte[] private_key_data)
	{
		this.private_key_data = private_key_data;
	}

	public String getPublic_key_hash()
	{
		return public_key_hash;
	}

	public void setPublic_key_hash(String public_key_hash)
	{
		this.public_key_hash = public_key_hash;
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
