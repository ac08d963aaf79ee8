/*
 * Holds a snapshot of string key/value pairs stamped with a creation time in milliseconds. Values
 * are read with or without a default, compared against a candidate and set in place, and getAge
 * measures the time elapsed since the stamp. The package-level copy constructor builds a new map
 * with the same entries and stamp, so later sets on either object do not affect the other.
 */
package com.valtarex.dsview.server.service;

import java.util.HashMap;
import java.util.Set;

public class Status implements Cloneable
{

	private long timestamp;
	private HashMap values = new HashMap();
	
	
	public Status()
	{
		this(System.currentTimeMillis());
	}
    
	public Status(long timestamp)
	{
		this.timestamp = timestamp;
	}
    
	Status(Status status)
	{
		this.timestamp = status.timestamp;
		this.values = new HashMap(status.values);
	}
    
	/**
	 * Returns -1 when the key is absent, otherwise oldValue.compareTo(value): a stored "b" against
	 * "a" gives 1, and equal strings give 0. A null value with a key present throws.
	 */
	public int compareEntry(String key, String value)
	{
		String oldValue = (String) values.get(key);
		
		if (oldValue == null)
		{
			return -1;
		}
		
		return oldValue.compareTo(value);
	}
	
	public String get(String key, String defaultValue)
	{
		String value = (String) values.get(key);
		
		if (value == null)
		{
			return defaultValue;
		}
		else
		{
			return value;
		}
	}
	
	public String get(String key)
	{
		return (String) values.get(key);
	}
	
	public void set(String key, String value)
	{
		values.put(key, value);
	}
	
	/**
	 * Returns a live view backed by the map, so removals made through it change this Status.
	 */
	public Set entries()
	{
		return values.entrySet();
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public long getAge()
	{
		return System.currentTimeMillis() - timestamp;
	}
	
	public String toString()
	{
		return values.toString();
	}
}
