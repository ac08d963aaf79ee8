/*
 * A store node kept as parallel key and value arrays, each growing by one element per added key.
 * get on an unknown key appends that key with a fresh empty ExpandableMap, so navigation builds
 * the tree on demand. setValue, getValue, isValueSet and resetValue work on entries under keys
 * from a constant table, next to child entries. Keys compare with equals, and null is accepted by
 * get, containsKey and setValue.
 */
package com.valtarex.dsview.server.amp;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExpandableMap extends AbstractMap{
	private Object[] keys = new Object[0];
	private Object[] values = new Object[0];
	private static final String[] strings = {decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray(""))};

	ExpandableMap() {
	}
	
	@Override
	public Object get(Object key) {

		// Linear search; keys[i] and values[i] always describe the same entry.
		for(int i=0;i < keys.length;i++) {
			if(key == null) {
				if(keys[i] == null)
					return values[i];
			}else{
				if(keys[i] != null && key.equals(keys[i]))
					return values[i];
			}
		}
		
		// When the key is not found, a copy of each array one element longer is made, with the key
		// and a new empty child appended. That child is returned, so a read changes the map.
		Object[] newKeys = new Object[keys.length+1];
		System.arraycopy(keys,0,newKeys,0,keys.length);
		newKeys[keys.length] = key;

		Object[] newValues = new Object[values.length+1];
		System.arraycopy(values,0,newValues,0,values.length);
		newValues[values.length] = new ExpandableMap();
		
		keys = newKeys;
		values = newValues;

		return values[values.length-1];
	}
	
	@Override
	public Set entrySet() {
		// Builds a fresh, unmodifiable set on each call, holding one entry object per position.
		Set entries = new HashSet();
		
		for(int i=0;i < keys.length;i++) {
			entries.add(new ExpandableMapEntry(this,i));
		}
		
		return Collections.unmodifiableSet(entries);
	}
	
	@Override
	public boolean containsKey(Object key) {
		
		for(int i=0;i < keys.length;i++) {
			if(key == null) {
				if(keys[i] == null)
					return true;
			}else{
				if(keys[i] != null && key.equals(keys[i]))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Rebuilds both arrays without the entries whose key matches a constant. It counts survivors
	 * first to size the new arrays, then copies them, keeping their relative order.
	 */
	public void resetValue() {
		int newSize = 0;
		
		for(int i=0;i < keys.length;i++) {
			if(!keys[i].equals(strings[3]))
				newSize++;
		}
		
		Object[] newKeys = new Object[newSize];
		Object[] newValues = new Object[newSize];
		
		for(int u=0,i=0;i < keys.length;i++) {
			if(!keys[i].equals(strings[4])) {
				newKeys[u] = keys[i];
				newValues[u] = values[i];
				u++;
			}
		}

		keys = newKeys;
		values = newValues;
	}
	
	public boolean isValueSet() {
		return containsKey(strings[5]);
	}

	/**
	 * containsKey is checked first, so reading an absent value returns null instead of letting get
	 * append an empty child.
	 */
	public Object getValue() {
		if(containsKey(strings[1]))
			return get(strings[2]);
		else
			return null;
	}

	/**
	 * Overwrites the existing pair in place, or else appends one pair. For example, keys [a]
	 * become [a, k], with obj at index 1. Unlike get, it never creates a child ExpandableMap.
	 */
	public void setValue(Object obj) {
		boolean exists = false;
		String valueKey = strings[0];
		
		for(int i=0;i < keys.length;i++) {
			if(valueKey == null) {
				if(keys[i] == null) {
					values[i] = obj;
					exists = true;
					break;
				}
			}else{
				if(keys[i] != null && valueKey.equals(keys[i])) {
					values[i] = obj;
					exists = true;
					break;
				}
			}
		}
		
		if(!exists) {
			Object[] newKeys = new Object[keys.length+1];
			System.arraycopy(keys,0,newKeys,0,keys.length);
			newKeys[keys.length] = valueKey;
	
			Object[] newValues = new Object[values.length+1];
			System.arraycopy(values,0,newValues,0,values.length);
			newValues[values.length] = obj;
			
			keys = newKeys;
			values = newValues;
		}
	}
	
	/**
	 * These return the live arrays, not copies. get, setValue and resetValue replace the arrays,
	 * so a held reference goes stale after those calls.
	 */
	static Object[] getKeys(ExpandableMap map) {
		return map.keys;
	}
	
	static Object[] getValues(ExpandableMap map) {
		return map.values;
	}

	/**
	 * Follows the same pattern as the other classes, with 53 as the extra XOR for a string shorter
	 * than two characters.
	 */
	private static char[] toXorArray(String key) {
		char[] array =  key.toCharArray();
		
		if(array.length < 2) {
			array[0] ^= 53;
		}
		
		return array;
	}
	
	// XORs each character with a key that rotates over five values
	private static String decodeString(char[] array) {
		for(int i=0;i < array.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 64; break;
				case 1: key = 61; break;
				case 2: key = 95; break;
				case 3: key = 57; break;
				default: key = 53; break;
			}
			array[i] ^= key;
		}
		
		return ((String)new String(array)).intern();
	}
}
