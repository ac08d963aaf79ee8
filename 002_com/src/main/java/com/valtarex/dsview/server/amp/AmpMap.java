/*
 * A bean node: a sorted map from names to AmpValue leaves and nested BeanMap collections, built
 * from an AmpDescriptor. The constructor builds each property's data name by substituting the base
 * path, and optionally an index, into the descriptor's pattern. It then asks the
 * DataFeatureInterface for field info and binds the resulting AmpValue to that property's branch
 * of the shared ExpandableMap store. Child descriptors become BeanMaps over their own store
 * branches. Path lookups walk this tree through get, so the hideUnassigned flag, which is pushed
 * down to every child, can make unassigned readable values look absent.
 */
package com.valtarex.dsview.server.amp;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AmpMap extends AbstractMap{
	private ExpandableMap expandable;
	private Map entries;
	private AmpDescriptor definition;
	private boolean hideUnassigned = false;
	private static final String[] strings = {decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray(""))};
	
	/**
	 * With no index, only the base-path substitution is applied to each data name.
	 */
	AmpMap(Unit unit, DataFeatureInterface lookup, String base, AmpDescriptor desc, ExpandableMap loc) {
		this(unit, lookup, base, null, desc, loc);
	}
	
	AmpMap(Unit unit, DataFeatureInterface lookup, String base, String index, AmpDescriptor desc, ExpandableMap loc) {
		expandable = loc;
		definition = desc;

		entries = new TreeMap();
		
		for(Iterator properties = desc.getProperties().entrySet().iterator(); properties.hasNext();) {
			Map.Entry propEntry = (Map.Entry)properties.next();
			
			String dataName = ((String)propEntry.getValue()).replaceAll(strings[2],""+base+"");
			
			if(index != null)
				dataName = dataName.replaceAll(strings[3],""+index+"");
			
			// A property whose field info lookup fails, or returns null, gets no entry, so later
			// lookups for it give null. A failure is only logged.
			try {
				DataFieldInfo info = lookup.getFieldInfo(unit, dataName);
				
				if(info != null)
					entries.put(propEntry.getKey(), new AmpValue(dataName, info, (ExpandableMap)loc.get(propEntry.getKey())));
			}catch(NmmOperationException e) {
				Trace.logError(strings[1],strings[0],e);
			}
		}
		
		for(Iterator children = desc.getChildren().entrySet().iterator(); children.hasNext();) {
			Map.Entry child = (Map.Entry)children.next();
			// Children get the same base path but no index, and each gets its own store branch.
			entries.put(child.getKey(), new BeanMap(unit, lookup, base, (AmpDescriptor)child.getValue(), (ExpandableMap)loc.get(child.getKey())));
		}
		
	}
	
	/**
	 * Splits the name and walks its segments from this map, returning null as soon as a step
	 * reaches a non-Map or null. Stepping through a BeanMap creates the bean for that index if it
	 * does not exist yet. Only a final BeanMap is returned.
	 */
	public BeanMap getBeanMap(String qualifiedName) {
		Object currentMap = this;
		
		String[] mapHierarchy = qualifiedName.split(strings[4]);
		
		for(int i=0;i < mapHierarchy.length;i++) {
			if(currentMap instanceof Map && currentMap != null)
				currentMap = ((Map)currentMap).get(mapHierarchy[i]);
			else
				return null;
		}
		
		return currentMap instanceof BeanMap?(BeanMap)currentMap:null;	
	}
	
	/**
	 * Walks the segments the same way as getBeanMap, but only a final AmpValue is returned. For
	 * example, three segments resolve the child collection, then the bean at that index (creating
	 * it if new), then that bean's property.
	 */
	public AmpValue getAmpValue(String qualifiedName) {
		Object currentMap = this;
		
		String[] mapHierarchy = qualifiedName.split(strings[5]);
		
		for(int i=0;i < mapHierarchy.length;i++) {
			if(currentMap instanceof Map && currentMap != null)
				currentMap = ((Map)currentMap).get(mapHierarchy[i]);
			else
				return null;
		}
		
		return currentMap instanceof AmpValue?(AmpValue)currentMap:null;
	}
	
	Map getExpandable() {
		return expandable;
	}
	
	@Override
	public Object get(Object key) {
		Object obj = entries.get(key);
		
		if(hideUnassigned && (obj instanceof AmpValue)) {
			AmpValue ampValue = (AmpValue)obj;
			if(!ampValue.isAssigned() && ampValue.getInfo().isReadable()) {
				obj = null;
			}
		}
		
		return obj;
	}
	
	@Override
	public Set entrySet() {
		return entries.entrySet();
	}
	
	/**
	 * Passes the flag to every child BeanMap, which applies it to its existing beans and to beans
	 * it creates later.
	 */
	void setHideUnassigned(boolean hideUnassigned) {
		this.hideUnassigned = hideUnassigned;
		
    Collection children = entries.values();
		for(Iterator iterator = children.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if(obj instanceof BeanMap) {
				((BeanMap)obj).setHideUnassigned(hideUnassigned);
			}
		}
	}
	
	/**
	 * Follows the same pattern as AmpHelper, with 62 as the extra XOR for a string shorter than
	 * two characters.
	 */
	private static char[] toXorArray(String key) {
		char[] array =  key.toCharArray();
		
		if(array.length < 2) {
			array[0] ^= 62;
		}
		
		return array;
	}
	
	// XORs each character with a key that rotates over five values
	private static String decodeString(char[] array) {
		for(int i=0;i < array.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 124; break;
				case 1: key = 112; break;
				case 2: key = 42; break;
				case 3: key = 19; break;
				default: key = 62; break;
			}
			array[i] ^= key;
		}
		
		return ((String)new String(array)).intern();
	}
}
