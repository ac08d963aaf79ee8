/*
 * An indexed collection of beans that share one descriptor. Each bean is an AmpMap, created on the
 * first get for its index and cached in a TreeMap. The constructor creates a bean for every key
 * already present in its store node, so iteration reflects the indexes already stored. The
 * hideUnassigned flag is applied to each new bean and pushed to existing ones.
 */
package com.valtarex.dsview.server.amp;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BeanMap extends AbstractMap{
	private Unit unit;
	private DataFeatureInterface dataFeature;
	private String basePath;
	private ExpandableMap expandable;
	private Map beans;
	private AmpDescriptor definition;

	private boolean hideUnassigned = false;
	
	BeanMap(Unit unit, DataFeatureInterface lookup, String base, AmpDescriptor desc, ExpandableMap loc) {
		this.unit = unit;
		dataFeature = lookup;
		basePath = base;
		expandable = loc;
		definition = desc;
		
		beans = new TreeMap();
		
		for(Iterator entries = loc.keySet().iterator(); entries.hasNext();) {
			Object key = (Object)entries.next();
			
			get(key);
		}
	}
	
	/**
	 * The cast holds because get only ever stores AmpMap instances.
	 */
	public AmpMap getBean(String index) {
		return (AmpMap)get(index);
	}
	
	@Override
	public Object get(Object key) {
		// An unseen key builds a new bean and adds a store branch for it, so get never returns
		// null, and even a lookup of an unknown index grows both maps. key.toString() becomes the
		// index substituted into data names. A null key is rejected by the TreeMap under natural
		// ordering.
		if(!beans.containsKey(key)){	
			AmpMap bean = new AmpMap(unit, dataFeature, basePath, key.toString(), definition, (ExpandableMap)expandable.get(key));
			bean.setHideUnassigned(hideUnassigned);
			beans.put(key, bean);
		}
		
		return beans.get(key);
	}
	
	@Override
	public Set entrySet() {
		return beans.entrySet();
	}
	
	AmpDescriptor getDefinition() {
		return definition;
	}
	
	void setHideUnassigned(boolean hideUnassigned) {
		this.hideUnassigned = hideUnassigned;

    Collection entries = beans.values();
		for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
			AmpMap obj = (AmpMap)iterator.next();
			obj.setHideUnassigned(hideUnassigned);
		}
	}
}
