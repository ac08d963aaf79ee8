/*
 * Mutable key/value pair that also records the DuplexMap it belongs to; the owner is fixed at
 * construction, while key and value can be replaced through the setters.
 */
package com.valtarex.dsview.server.linchpin.util;

class MapEntry {
    
	final DuplexMap owner;	
	Object key, value;

	public MapEntry(DuplexMap owner, Object key, Object value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	public Object getK() {
		return key;
	}

	public Object getV() {
		return value;
	}

	public void setK(Object key) {
		this.key = key;
	}

	public void setV(Object value) {
		this.value = value;
	}

}
