/*
 * Holds what an NMM offers: a set of feature names, a map from each name to its FeatureInterface,
 * and a map from each id type to an insertion-ordered set of ids. The package-visible addFeature
 * and addId fill these, and the public getters read them, with getIdTypes and getAllIds handing
 * out unmodifiable views. toString and hashCode are built from ids looked up by type, and hashCode
 * also includes NmmService.getNmmVersion(this).
 */
package com.valtarex.dsview.server.service.nmm;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Nmm 
{
	private Set supportedFeatures = new HashSet();
	private HashMap featureInterfaces = new HashMap();
	private HashMap idsByType = new HashMap();
	public static final String ID_TYPE_DSVIEW = xorDecode(toXorChars(""));
	public static final String ID_TYPE_AIDP  = xorDecode(toXorChars(""));
	public static final String ID_TYPE_SNMP = xorDecode(toXorChars(""));
	public static final String ID_TYPE_MIGRATION_SNMP = xorDecode(toXorChars(""));
	public static final String ID_TYPE_PRODUCT_FAMILY = xorDecode(toXorChars(""));
	public static final String ID_TYPE_DEDICATED_CLI = xorDecode(toXorChars(""));
	public static final String ID_TYPE_UNIQUE_ID = xorDecode(toXorChars(""));

	/**
	 * Subclasses may override this method to disable the NMM.
	 */
	public boolean isNmmDisabled()
	{
		return false;
	}

	/**
	 * Whether this NMM is ready for use.
	 */
	public boolean isNmmReady()
	{
		return true;
	}
	

	public boolean isFeatureSupported(String name)
	{
		return supportedFeatures.contains(name);
	}

	/**
	 * Puts keys[3] before each feature name; HashSet iteration order is unspecified, so the order
	 * of names can vary, and an empty set yields the empty string.
	 */
	public String listFeaturesSupported()
	{
		String features = "";
		for (Iterator i = supportedFeatures.iterator(); i.hasNext();)
		{
			features += keys[3] + (String)i.next();
		}
		return features;
	}

	public FeatureInterface getFeatureInterface(String name)
	{
		return (FeatureInterface)featureInterfaces.get(name);
	}

	/**
	 * Returns the stored set itself rather than a view, or null when no id of that type was added.
	 */
	public Set getIds(String type)
	{
		return (Set)idsByType.get(type);
	}

	public Set getIdTypes()
	{
		return Collections.unmodifiableSet(idsByType.keySet());
	}
	
	// return the first ID for a given type
	public String getId(String type)
	{
		Set ids = getIds(type);
		
		if (ids == null)
		{
			return null;
		}
		// LinkedHashSet keeps insertion order, so this is the first id added for the type, and
		// null comes back for an unknown type or an empty set.
		Iterator iterator = ids.iterator();
		return iterator.hasNext() ? (String) iterator.next() : null;
	}
	

	/**
	 * Only the map is unmodifiable; the sets inside are the same ones getIds returns.
	 */
	public Map getAllIds()
	{
		return Collections.unmodifiableMap(idsByType);
	}
	
	void addId(String type, String id)
	{
		Set s = (Set)idsByType.get(type);
		// Creates the per-type LinkedHashSet on first use, and Set.add ignores a duplicate id.
		if (s == null)
			idsByType.put(type, s = new LinkedHashSet());
		s.add(id);
	}

	// package visible
	void addFeature(String name, FeatureInterface intr)
	{
		featureInterfaces.put(name, intr);
		supportedFeatures.add(name);
	}
	
	@Override
	public String toString()
	{
		return keys[1] + getId(keys[0]) + "";
	}
	
	/**
	 * equals is not overridden, so Nmm objects with equal hash codes still compare by identity.
	 */
	@Override
	public int hashCode()
	{
		return (getId(keys[2]) + NmmService.getNmmVersion(this)).hashCode();
	}
	
	private static final String[] keys = {
    xorDecode(toXorChars("")),	
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))    	
    };

    private static String xorDecode(char[] chars) 
    {
        char[] keys = new char[] {'#', '0', 'B', '(', 'A'};
        	for ( int i = 0, len = chars.length; i < len; ++i) 
            { 
                chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
            }
            return new String(chars).intern();
    }
        
    private static char[] toXorChars(String str)
    {
    	 char[] ca = str.toCharArray();
    	 if (ca.length < 2)
    	 {
    	      ca[0] ^=  'A';
    	 }
    	 return ca;
    }
}
