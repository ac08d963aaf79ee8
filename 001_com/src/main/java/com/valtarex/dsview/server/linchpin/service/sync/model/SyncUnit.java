/*
 * Holds one unit row in 36 package-private fields. timestamp and oid are the only values with
 * getters, and every other column can only be written through its setter, which assigns the
 * argument as given with no range, null or format check. Long and int fields start at 0 and String
 * fields at null, so a column the mapping never sets keeps that default.
 */
package com.valtarex.dsview.server.linchpin.service.sync.model;

/**
 * A row of the matching table, as the rule that maps it reads it.
 */
public class SyncUnit 
{
	long timestamp;
	long oid;
	long domain_id;
	String name;
	/**
	 * unit_type is an int and type is a String; they are separate fields with separate setters, so
	 * setting one leaves the other unchanged.
	 */
	int unit_type;
	String type;
	int icon;
	/**
	 * site_id, dept_id and loc_id are longs stored as given; nothing in this class checks that
	 * they name existing rows.
	 */
	long site_id;
	long dept_id;
	long loc_id;
	int migration_status;
	String browser_url;
	String ip_address;
	/**
	 * telnet_port is an int with no range check, so any value, including 0 or a negative one, is
	 * kept.
	 */
	int telnet_port;
	String acct_info;
	String description;
	String first_contact_name;
	String first_contact_phone;
	String second_contact_name;
	String second_contact_phone;
	String part_number;
	String serial_number;
	String model_number;
	String asset_tag_number;
	/**
	 * The custom columns are split: custom_0 to custom_2 come before notes and kvm_profile_id, and
	 * custom_3 to custom_9 come after. Field order has no effect in Java, and there is no indexed
	 * access, so each custom value is reached only through its own numbered setter.
	 */
	String custom_0;
	String custom_1;
	String custom_2;
	String notes;
	long kvm_profile_id;
	String custom_3;
	String custom_4;
	String custom_5;
	String custom_6;
	String custom_7;
	String custom_8;
	String custom_9;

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

	public void setDomain_id(long domain_id)
	{
		this.domain_id = domain_id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setUnit_type(int unit_type)
	{
		this.unit_type = unit_type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setIcon(int icon)
	{
		this.icon = icon;
	}

	public void setSite_id(long site_id)
	{
		this.site_id = site_id;
	}

	public void setDept_id(long dept_id)
	{
		this.dept_id = dept_id;
	}

	public void setLoc_id(long loc_id)
	{
		this.loc_id = loc_id;
	}

	public void setMigration_status(int migration_status)
	{
		this.migration_status = migration_status;
	}

	public void setBrowser_url(String browser_url)
	{
		this.browser_url = browser_url;
	}

	public void setIp_address(String ip_address)
	{
		this.ip_address = ip_address;
	}

	public void setTelnet_port(int telnet_port)
	{
		this.telnet_port = telnet_port;
	}

	public void setAcct_info(String acct_info)
	{
		this.acct_info = acct_info;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setFirst_contact_name(String first_contact_name)
	{
		this.first_contact_name = first_contact_name;
	}

	public void setFirst_contact_phone(String first_contact_phone)
	{
		this.first_contact_phone = first_contact_phone;
	}

	public void setSecond_contact_name(String second_contact_name)
	{
		this.second_contact_name = second_contact_name;
	}

	public void setSecond_contact_phone(String second_contact_phone)
	{
		this.second_contact_phone = second_contact_phone;
	}

	public void setPart_number(String part_number)
	{
		this.part_number = part_number;
	}

	public void setSerial_number(String serial_number)
	{
		this.serial_number = serial_number;
	}

	public void setModel_number(String model_number)
	{
		this.model_number = model_number;
	}

	public void setAsset_tag_number(String asset_tag_number)
	{
		this.asset_tag_number = asset_tag_number;
	}

	public void setCustom_0(String custom_0)
	{
		this.custom_0 = custom_0;
	}

	public void setCustom_1(String custom_1)
	{
		this.custom_1 = custom_1;
	}

	public void setCustom_2(String custom_2)
	{
		this.custom_2 = custom_2;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public void setKvm_profile_id(long kvm_profile_id)
	{
		this.kvm_profile_id = kvm_profile_id;
	}

	public void setCustom_3(String custom_3)
	{
		this.custom_3 = custom_3;
	}

	public void setCustom_4(String custom_4)
	{
		this.custom_4 = custom_4;
	}

	public void setCustom_5(String custom_5)
	{
		this.custom_5 = custom_5;
	}

	public void setCustom_6(String custom_6)
	{
		this.custom_6 = custom_6;
	}

	public void setCustom_7(String custom_7)
	{
		this.custom_7 = custom_7;
	}

	public void setCustom_8(String custom_8)
	{
		this.custom_8 = custom_8;
	}

	public void setCustom_9(String custom_9)
	{
		this.custom_9 = custom_9;
	}
}
