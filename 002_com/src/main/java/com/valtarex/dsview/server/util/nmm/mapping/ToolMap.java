/*
 * A two-level store that files lists first under a session key and then under a tool key. Reads
 * through get create empty entries as a side effect. The lists returned by get and the maps
 * returned by getInnerMap are the live stored objects, so changing them changes the store. getList
 * flattens one session's lists in tool-key order.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ToolMap implements Serializable
{
	public static final long serialVersionUID = 42L;

	private HashMap m_outerMap;

	public ToolMap()
	{
		m_outerMap = new HashMap();
	}

	/**
	 * Copies both map levels, but each list is shared with old, so editing a list through one
	 * ToolMap shows in the other.
	 */
	public ToolMap(ToolMap old)
	{
		// shallow copy
		m_outerMap = new HashMap();
		Iterator iSession = old.m_outerMap.keySet().iterator();
		while (iSession.hasNext())
		{
			Object keySession = iSession.next();
			// take the inner map
			Map innerOld = (Map) old.m_outerMap.get(keySession);
			HashMap innerSession = new HashMap();
			Iterator iTool = innerOld.keySet().iterator();
			while (iTool.hasNext())
			{
				Object keyTool = iTool.next();
				Object list = innerOld.get(keyTool);
				innerSession.put(keyTool, list);
			}
			m_outerMap.put(keySession, innerSession);
		}
	}
	
	/**
	 * Creates the session's inner map on first use; a later put with the same two keys replaces
	 * the earlier list.
	 */
	public void put(Object keySession, Object keyTool, List list)
	{
		Map innerMap = (Map) m_outerMap.get(keySession);
		if (innerMap == null)
		{
			innerMap = new HashMap();
			m_outerMap.put(keySession, innerMap);
		}
		innerMap.put(keyTool, list);
	}
	
	/**
	 * Never returns null. Missing session and tool entries are created and the new empty list is
	 * stored, so adding to the returned list fills the store.
	 */
	public List get(Object keySession, Object keyTool)
	{
		Map innerMap = (Map) m_outerMap.get(keySession);
		if (innerMap == null)
		{
			innerMap = new HashMap();
			m_outerMap.put(keySession, innerMap);
		}
		List list = (List) innerMap.get(keyTool);
		if (list == null)
		{
			list = new ArrayList();
			innerMap.put(keyTool, list);
		}
		return list;
	}

	/**
	 * Returns the live inner map, or null when the session has none; unlike get, it creates
	 * nothing.
	 */
	public Map getInnerMap(Object keySession)
	{
		Map innerMap = (Map) m_outerMap.get(keySession);
		return innerMap;
	}

	/**
	 * A missing session is ignored, and an inner map emptied by this call stays under its session
	 * key.
	 */
	public void remove(Object keySession, Object keyTool)
	{
		Map innerMap = (Map) m_outerMap.get(keySession);
		if (innerMap == null)
			return;
		innerMap.remove(keyTool);
	}

	public void remove(Object keySession)
	{
		m_outerMap.remove(keySession);
	}
	
	/**
	 * Returns the lists stored under the given session key, concatenated in
	 * the sorted order of their tool keys.
	 * @return
	 * A new list; empty if the key is null or has no inner map.
	 */
	public List getList(Object keySession)
	{
		List result = new ArrayList();
		if (keySession == null) return result;
		Map innerMap = (Map) m_outerMap.get(keySession);
		if (innerMap == null) return result;
		// Sorting by natural order requires tool keys that are non-null and mutually Comparable;
		// otherwise the TreeMap throws.
		TreeMap tree = new TreeMap(innerMap);
		Iterator iTool = tree.values().iterator();
		while (iTool.hasNext())
		{
			List list = (List) iTool.next();
			// Elements are added by reference, so they are shared with the stored lists.
			result.addAll(list);
		}
		return result;
	}

	public void clear()
	{
		m_outerMap.clear();
	}
}
