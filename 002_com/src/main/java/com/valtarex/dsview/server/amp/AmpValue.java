/*
 * A single data field of a bean. It pairs the resolved data name and field info with one node of
 * the ExpandableMap store, and delegates reading, writing, clearing and the assigned check to that
 * node.
 */
package com.valtarex.dsview.server.amp;

import com.valtarex.dsview.server.service.nmm.DataFieldInfo;

public class AmpValue {
	private ExpandableMap store;
	private DataFieldInfo info;
	private String dataName;
	private static final String[] strings = {decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray(""))};
	
	AmpValue(String dataName, DataFieldInfo info, ExpandableMap store) {
		this.dataName = dataName;
		this.store = store;
		this.info = info;
	}
	
	public DataFieldInfo getInfo() {
		return info;
	}
	
	public Object getValue() {
		return store.getValue();
	}
	
	public void setValue(Object obj) {
		store.setValue(obj);
	}
	
	public void clear() {
		store.resetValue();
	}
	
	public boolean isAssigned() {
		return store.isValueSet();
	}
	
	public String getDataName() {
		return dataName;
	}
	
	/**
	 * An unassigned value is never passed to validate; it is simply invalid.
	 */
	public boolean isValid() {
		return isAssigned() && getInfo().validate(getValue());
	}
	
	@Override
	public String toString() {
		// Joins the name, assigned flag, field info, validity and value between constant
		// separators. Because it calls isValid, building the string also runs the field's
		// validate.
		return strings[0]+getDataName()+strings[4]+isAssigned()+strings[5]+getInfo()+strings[1]+isValid()+strings[2]+getValue()+strings[3];
	}

	/**
	 * Follows the same pattern as the other classes, with 3 as the extra XOR for a string shorter
	 * than two characters.
	 */
	private static char[] toXorArray(String key) {
		char[] array =  key.toCharArray();
		
		if(array.length < 2) {
			array[0] ^= 3;
		}
		
		return array;
	}
	
	// XORs each character with a key that rotates over five values
	private static String decodeString(char[] array) {
		for(int i=0;i < array.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 13; break;
				case 1: key = 45; break;
				case 2: key = 73; break;
				case 3: key = 99; break;
				default: key = 3; break;
			}
			array[i] ^= key;
		}
		
		return ((String)new String(array)).intern();
	}
}
