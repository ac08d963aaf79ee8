/*
 * Turns bean trees into plain maps for display, filtering and lookup. createStandardMap flattens
 * one AmpMap into a HashMap from item key to display value. Enum fields are translated through the
 * i18n resource bundle, integer fields become Integer objects, and every other field becomes a
 * String. createDisplayList and createDisplayMap apply this to each non-null bean of a BeanMap.
 * filterDisplayList and findBean test such maps against an EL expression. Apart from a table of
 * string constants built once at class load, the class holds no state.
 */
package com.valtarex.dsview.server.amp;

import com.valtarex.dsview.server.nmms.data.EnumDataFieldInfo;
import com.valtarex.dsview.server.nmms.data.IntDataFieldInfo;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.protocols.snmp.TypeConversion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class AmpHelper {
	private static final String[] strings = {decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray("")),decodeString(toXorArray(""))};
	
	private AmpHelper() {}
	
	/**
	 * Beans come out in the BeanMap's key order, because its beans are held in a TreeMap. If a
	 * display map lacks the entry named by one constant, the bean's index is stored under another
	 * constant.
	 */
	public static List createDisplayList(BeanMap amp) {
		List displayList = new ArrayList();

		for(Iterator iterator = amp.keySet().iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			AmpMap obj = amp.getBean(key);
			
			if(obj != null) {
				Map displayObject = createStandardMap(obj);
				
				if(!displayObject.containsKey(strings[9]))
					displayObject.put(strings[10], key);
				
				displayList.add(displayObject);
			}
		}
		
		return displayList;
	}
	
	/**
	 * Results are keyed by the value each display map holds under a constant. If two beans yield
	 * the same value, the later one in key order replaces the earlier, because HashMap.put
	 * overwrites.
	 */
	public static Map createDisplayMap(BeanMap amp) {
		Map displayMap = new HashMap();

		for(Iterator iterator = amp.keySet().iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			AmpMap obj = amp.getBean(key);
			
			if(obj != null) {
				Map displayObject = createStandardMap(obj);
				
				if(!displayObject.containsKey(strings[7]))
					displayObject.put(strings[8], key);
				
				displayMap.put(displayObject.get(strings[6]), displayObject);
			}
		}
		
		return displayMap;
	}

	public static void filterDisplayList(List displayList, String filter) {
		for(Iterator iterator = displayList.iterator(); iterator.hasNext();) {
			Map displayObject = (Map)iterator.next();
			
			// Removes entries in place through the iterator. Each map for which the filter is
			// false is dropped. This call passes true as the third argument, while findBean passes
			// false.
			if(!ELEvaluator.evaluateBoolean(filter, displayObject, true))
				iterator.remove();
		}
	}
	
	public static Map createStandardMap(AmpMap obj) {
		Map displayObject = new HashMap();
		ResourceBundle resource = DSViewI18n.getResourceBundle();
		
		// keySet also lists child BeanMap entries. For those, getAmpValue returns null, and it
		// also returns null for values hidden by hideUnassigned, so both kinds are left out of the
		// result.
		for(Iterator itemIterator = obj.keySet().iterator(); itemIterator.hasNext();) {
			String itemKey = (String) itemIterator.next();
			AmpValue itemValue = obj.getAmpValue(itemKey);
			
			if(itemValue != null) {
				Object value = itemValue.getValue();
				DataFieldInfo info = itemValue.getInfo();
				
				if(info instanceof EnumDataFieldInfo) {
					// The resource key is a prefix constant followed by the item key and the
					// value, so item key "mode" with value 2 looks up the prefix plus "mode2".
					String valueString = strings[4]+itemKey+""+value;
					
					try {
						valueString = resource.getString(valueString);
					} catch (MissingResourceException e) {
						// If the bundle has no such key, the key itself is shown, wrapped between
						// two constants.
						valueString = strings[3]+valueString+strings[5];
					}
	
					displayObject.put(itemKey, valueString);
				}else if(info instanceof IntDataFieldInfo) {
					// Integer fields go in as Integer objects. Every other non-enum field goes in
					// as a String from TypeConversion.asString.
					Integer displayValue = new Integer(TypeConversion.asInt(value));
					displayObject.put(itemKey, displayValue);
				}else
					displayObject.put(itemKey, TypeConversion.asString(value));
			}
		}
		
		return displayObject;
	}

	/**
	 * Returns the first bean, in key order, whose display map satisfies the filter. Returns null
	 * if none matches or the collection is empty.
	 */
	public static AmpMap findBean(BeanMap qualificationRoot, String filter) {
		Iterator bi = qualificationRoot.keySet().iterator();
		while (bi.hasNext()) {
			String key = (String) bi.next();
			AmpMap obj = qualificationRoot.getBean(key);
			if (obj != null) {
				Map displayObject = createStandardMap(obj);
				if (ELEvaluator.evaluateBoolean(filter, displayObject, false)) {
					return obj;
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same lookup and fallback as enum fields in createStandardMap, but with its own
	 * prefix and wrapping constants.
	 */
	public static String getResourceString(String root, Object value) {
		ResourceBundle rb = DSViewI18n.getResourceBundle();
		String resourceKey = strings[2] + root + "" + value;
		String resourceValue = resourceKey;
		
		try {
			resourceValue = rb.getString(resourceKey);
		} catch (MissingResourceException e) {
			resourceValue = strings[0] + resourceValue + strings[1];
		}
		
		return resourceValue;
	}
	
	/**
	 * Walks entrySet and values side by side; since both come from the same TreeMap in the same
	 * order, each Map.Entry key is paired with its own value. The result is keyed by the entry
	 * objects themselves, and values() yields raw entries that bypass the hiding done in get.
	 */
	public static Map getEnclosingMap(AmpMap map) {
		Map retObj = new HashMap();
		
		Set descriptionSet = map.entrySet();
		Collection valueCollection = map.values();
		
		for(Iterator descriptionIterator = descriptionSet.iterator(), valueIterator = valueCollection.iterator(); descriptionIterator.hasNext() && valueIterator.hasNext();) {
			retObj.put(descriptionIterator.next(), valueIterator.next());
		}
		
		return retObj;
	}
	
	public static String getDataName(AmpValue value) {
		return value.getDataName();
	}
	
	public static Map getAmpDefinition(String definition) {
		return AmpDescriptor.getDescriptor(definition).getProperties();
	}
	
	/**
	 * A string shorter than two characters has its first char XORed with 69 here, before
	 * decodeString applies its own per-position key.
	 */
	private static char[] toXorArray(String key) {
		char[] array =  key.toCharArray();
		
		if(array.length < 2) {
			array[0] ^= 69;
		}
		
		return array;
	}
	
	// XORs each character with a key that rotates over five values
	private static String decodeString(char[] array) {
		for(int i=0;i < array.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 55; break;
				case 1: key = 78; break;
				case 2: key = 2; break;
				case 3: key = 40; break;
				default: key = 69; break;
			}
			array[i] ^= key;
		}
		
		// Interning makes each decoded constant the JVM's canonical String instance.
		return ((String)new String(array)).intern();
	}
}
