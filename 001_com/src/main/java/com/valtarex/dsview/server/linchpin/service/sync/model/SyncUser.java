/*
 * Holds one user row. oid, authServerId and timstamp are the only values with getters; the rest,
 * from the domain id and the int flags to the address, phone, custom and email strings, can only
 * be set, and each setter stores its argument unchanged.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncUser 
{
	/**
	 * oid, domainId and authServerId are longs that start at 0; authServerId can be read back
	 * here, domainId cannot.
	 */
	long oid;
	long domainId;
	long authServerId;
	/**
	 * The timestamp field and its accessors are spelled timstamp, so code that expects the
	 * getTimestamp of the other rows will not find one on this class.
	 */
	long timstamp;
	/**
	 * virtual, suspicious, preemptionLevel and optLock are ints stored as given; the setters
	 * enforce no range.
	 */
	int virtual;
	int suspicious;
	int preemptionLevel;
	int optLock;
	String name;
	String fullName;
	String notes;
	String businessAddress;
	String businessPager;
	String businessPhone;
	String entityType;
	String mobileBusinessPhone;
	String homeAddress;
	String homePhone;
	String mobilePhone;
	/**
	 * custom0 to custom4 and email0 to email5 are separate numbered fields; each is set only
	 * through its own setter, and any left unset stays null.
	 */
	String custom0;
	String custom1;
	String custom2;
	String custom3;
	String custom4;
	String email0;
	String email1;
	String email2;
	String email3;
	String email4;
	String email5;

	public long getOid()
	{
		return oid;
	}

	public void setOid(long oid)
	{
		this.oid = oid;
	}

	public void setDomainId(long domainId)
	{
		this.domainId = domainId;
	}

	public long getAuthServerId()
	{
		return authServerId;
	}

	public void setAuthServerId(long authServerId)
	{
		this.authServerId = authServerId;
	}

	public long getTimstamp()
	{
		return timstamp;
	}

	public void setTimstamp(long timstamp)
	{
		this.timstamp = timstamp;
	}

	public void setVirtual(int virtual)
	{
		this.virtual = virtual;
	}

	public void setSuspicious(int suspicious)
	{
		this.suspicious = suspicious;
	}

	public void setPreemptionLevel(int preemptionLevel)
	{
		this.preemptionLevel = preemptionLevel;
	}

	public void setOptLock(int optLock)
	{
		this.optLock = optLock;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public void setBusinessAddress(String businessAddress)
	{
		this.businessAddress = businessAddress;
	}

	public void setBusinessPager(String businessPager)
	{
		this.businessPager = businessPager;
	}

	public void setBusinessPhone(String businessPhone)
	{
		this.businessPhone = businessPhone;
	}

	public void setEntityType(String entityType)
	{
		this.entityType = entityType;
	}

	public void setMobileBusinessPhone(String mobileBusinessPhone)
	{
		this.mobileBusinessPhone = mobileBusinessPhone;
	}

	public void setHomeAddress(String homeAddress)
	{
		this.homeAddress = homeAddress;
	}

	public void setHomePhone(String homePhone)
	{
		this.homePhone = homePhone;
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}

	public void setCustom0(String custom0)
	{
		this.custom0 = custom0;
	}

	public void setCustom1(String custom1)
	{
		this.custom1 = custom1;
	}

	public void setCustom2(String custom2)
	{
		this.custom2 = custom2;
	}

	public void setCustom3(String custom3)
	{
		this.custom3 = custom3;
	}

	public void setCustom4(String custom4)
	{
		this.custom4 = custom4;
	}

	public void setEmail0(String email0)
	{
		this.email0 = email0;
	}

	public void setEmail1(String email1)
	{
		this.email1 = email1;
	}

	public void setEmail2(String email2)
	{
		this.email2 = email2;
	}

	public void setEmail3(String email3)
	{
		this.email3 = email3;
	}

	public void setEmail4(String email4)
	{
		this.email4 = email4;
	}

	public void setEmail5(String email5)
	{
		this.email5 = email5;
	}
}
