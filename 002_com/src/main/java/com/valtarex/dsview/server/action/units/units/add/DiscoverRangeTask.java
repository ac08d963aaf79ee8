/*
 * Searches one address range from start to end with a discover feature and returns the units
 * found, keyed by address. Only units that are manageable and not already stored in the database
 * are kept. The constructor copies the caller's properties into a private map. call() wraps the
 * whole search between DiscoverHelper.allocateResources and freeResources. It runs discoverByRange
 * twice with the same request map and the same per-instance map, and it filters every unit
 * returned by either pass.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoverHelper;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Handles searching a range of addresses for targets.
 */
class DiscoverRangeTask implements Callable<Map<String, DiscoveredUnit>>
{
	private final String startAddress;
	private final String endAddress;

	private final String label;
	private final String discoverType;	
	/**
	 * Holds a shallow copy of the constructor's Properties, so later changes to the caller's
	 * object do not reach this task.
	 */
	private final Map properties;
	private final DiscoverFeatureInterface discoverFeature;
	private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars(""))};

	final DiscoverSearchIPv6Strategy strategy;

	/**
	 * @param properties - the properties passed to the discover call
	 */
	public DiscoverRangeTask(final DiscoverSearchIPv6Strategy strategy, DiscoverFeatureInterface discoverFeature, String label, String startAddress, String endAddress, Properties properties)
	{
		this.strategy = strategy;
		// The discover type is always the same table entry; no constructor argument sets it.
		this.discoverType = strings[0];		
		this.discoverFeature = discoverFeature;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.properties = new HashMap();
		this.properties.putAll(properties);
		this.label = label; 	
	}

	/**
	 * Performs a search the specified address range for discoverable targets
	 * @return the map of DiscoveredUnits discovered in the specified address range  
	 */
	@Override
	public Map<String, DiscoveredUnit> call() throws Exception
	{
		Map discoveredUnitMap = new HashMap<String, DiscoveredUnit>();

		// Resources are allocated before the try block, so freeResources runs in the finally block
		// whether discovery succeeds or throws.
		DiscoverHelper.allocateResources();
		try
		{
			// One map is shared by both passes, so the feature can carry state from the first pass
			// to the second.
			Map perInstanceData = new HashMap();
			Map discoverUnitInfo = new HashMap<String, Object>();
			discoverUnitInfo.put(strings[9], startAddress);
			discoverUnitInfo.put(strings[15], endAddress);
			discoverUnitInfo.put(strings[11], strings[3]);
			// Caller properties are added after the three fixed entries and replace any of them
			// with the same key. The next entry is set last, so it always ends up as a fresh empty
			// Properties.
			discoverUnitInfo.putAll(properties);
			discoverUnitInfo.put(strings[1], new Properties());
	
			Trace.logInfo(strings[16], strings[14] +label +strings[5] +startAddress +"" +endAddress);
			// the range is searched twice
			int pass = 1;
			// pass starts at 1. After the first run, --pass gives 0, which is still >= 0, so the
			// loop repeats; after the second run it gives -1 and the loop stops, so there are
			// exactly two calls.
			do
			{
				List discoveredUnits = discoverFeature.discoverByRange(discoverUnitInfo, perInstanceData);		
				// A null result is treated like an empty list: that pass adds nothing.
				Iterator i = discoveredUnits!=null ? discoveredUnits.iterator() : null;
				while(i != null && i.hasNext())
				{
					DiscoveredUnit discoveredUnit = (DiscoveredUnit) i.next();
					// Units that are not manageable are only logged, never returned.
					if (!discoveredUnit.isManagable())
					{
						Trace.logInfo(strings[8], strings[2] +discoveredUnit.getAddress() +strings[6]);
					}
					else if(!UnitHelper.checkDbForUnitByAddress(discoveredUnit.getAddress()))
					{
						Trace.logInfo(strings[7], strings[13] +discoveredUnit.getAddress());
						// The map is keyed by address, so a unit seen in both passes appears once,
						// holding the object from the second pass.
						discoveredUnitMap.put(discoveredUnit.getAddress(), discoveredUnit);
					}
					else
					{
						// An address already stored in the database is logged and skipped.
						Trace.logInfo(strings[4], strings[10] +discoveredUnit.getAddress() +strings[12]);
					}
		      	}
			} while (--pass >= 0); 
		}
		finally
		{
			// release the resources allocated above
			DiscoverHelper.freeResources();
		}

		// Returns an empty map, never null, when nothing new is found.
		return discoveredUnitMap;
	}
	
    /**
     * When the input has one character, that character is first XORed with an extra key before
     * decodeString runs.
     */
    private static char[] decodeChars(String s) {
		char[] a = s.toCharArray();
		if( a.length < 2 )
			a[0] ^= 0x5;
		return a;
	}

	/**
	 * XORs each character with one of five keys, chosen by its position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] a) {
		for( int i = 0, aLength = a.length; i < aLength; ++i )
			a[i] ^= i % 5 == 0 ? 0x16 :
				i % 5 == 1 ? 0x5d :
				i % 5 == 2 ? 0x2e :
				i % 5 == 3 ? 0x38 :
				0x5;
		return new String(a).intern();
	}
}
