/*
 * Identifies a single unit at an IP address by reading its AsxrId. It reports a DiscoveredUnit
 * only when the unit is not secure and its id equals the Nmm's id. The Unit overload copies the
 * unit's address into a new parameter map and delegates to the Map overload with empty options.
 * discoverByRange returns null for any input. resolveUnit looks up the stored unit for an address
 * and returns the address string when no mapping is found or the query fails. init stores the Nmm,
 * which both discover and resolveUnit read, so it must be called first.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitCategoryMappings;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.asxr.AsxrId;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Uses AsxrId to discover units.
 */
public class AsxrDiscoverSupport implements DiscoverFeatureInterface
{
    /**
     * Null until init runs. discover and resolveUnit read ids from it.
     */
    protected Nmm m_nmm;

    /**
     * @see com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface#init(Nmm, Element)
     */
    @Override
    public void init(Nmm inNmm, Element inSettings) throws ExceptionRequestFailed
    {
        Trace.logInfo(_S[ 5], _S[ 6]);
        m_nmm = inNmm;
    }

   /**
     * @see com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface#discover(Map, Map)
     */
    @Override
    public DiscoveredUnit discover(Map inParams, Map inOptions) throws NmmOperationException
    {
        String strIp = (String)inParams.get(_S[ 9]);

        Trace.logInfo(_S[ 23], _S[ 12] + strIp);
        try
        {
            // A null AsxrId means no unit answered at this address, and the method returns null
            // without an exception.
            AsxrId asxrId = DiscoverHelper.getAsxrId(strIp, inOptions);
            if (asxrId == null)
            {
                // failed to get asxr id at specified ip address
                Trace.logInfo(_S[ 17], _S[ 13]);
                return null;
            }
            else if (asxrId.isSecure())
            {
                // device is secure
                Trace.logInfo(_S[ 28], _S[ 25]);
                return null;
            }
            else
            {
                // got the asxr id
                String strId = m_nmm.getId(_S[ 19]);
                // A unit of a different type also returns null. A null id from the unit would
                // throw here, and the handler below would wrap that exception.
                if (!asxrId.getId().equals(strId))
                {
                    // unexpected nmm type
                    Trace.logInfo(_S[ 22], _S[ 20] + strId + _S[ 10] + asxrId.getId());
                    return null;
                }
                else
                {
                    Trace.logInfo(_S[ 24], _S[ 16] + strId);
                    // The unit's name is its key. Five properties are set: the name, the string
                    // "1", two ids from the Nmm, and the queried address.
                    DiscoveredUnit asset = new DiscoveredUnit(asxrId.getName(), 1);
                    asset.setProperty(_S[ 21], asxrId.getName());
                    asset.setProperty(_S[ 14], Integer.toString(1));
                    asset.setProperty(_S[ 26], m_nmm.getId(_S[ 8]));
                    asset.setProperty(_S[ 18], m_nmm.getId(_S[ 7]));
                    asset.setProperty(_S[ 15], strIp);
                    return asset;
                }
            }
        }
        catch (Exception e)
        {
            // Every exception, including runtime ones, is logged and wrapped in an
            // NmmOperationException.
            Trace.logError(_S[ 27], _S[ 11], e);
            throw new NmmOperationException(e);
        }
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface#discoverByRange(Map, Map)
     */
    @Override
    public List<DiscoveredUnit> discoverByRange(Map inParams, Map inOptions) throws NmmOperationException
    {
        // Callers receive null rather than a list and must check for it.
        return null;
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface#discover(Unit)
     */
    @Override
    public DiscoveredUnit discover(Unit inUnit) throws NmmOperationException
    {
        // Only the unit's address is placed in the parameters, so the helper receives an empty
        // options map.
        Map params = new HashMap();
        params.put(_S[ 0], inUnit.getIpAddress());
        return discover(params, new HashMap());
    }

    /**
     * Returns the unit mapped to the given ip address, or the ip address itself if none is found.
     */
    Object resolveUnit(String inIp)
    {
        try
        {
            // Finds the Unit by a query built from the address and an Nmm id, then the category
            // mapping for category 1. The return type is Object, so callers get either a mapped
            // unit or the original string.
            UnitCategoryMappings mappings = UnitCategoryMappings.findByUnitAndCategory(Unit.find(_S[ 1], new Object[]{inIp, m_nmm.getId(_S[ 3])}), 1);
            return mappings == null ? inIp : mappings.getUnit();
        }
        catch (SQLException e)
        {
            Trace.logError(_S[ 4], _S[ 2], e);
            // Database errors are logged and treated like a missing mapping, returning the
            // address.
            return inIp;
        }
    }

	/**
	 * String table for this class, built at class initialisation with this class's own helper
	 * keys.
	 */
	private static final String[] _S = {
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")),
		decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars(""))};

	// single character strings get an extra xor before decoding
	private static char[] toKeyedChars(String s)
	{
		// Strings shorter than two characters are XORed with 0x61. Longer strings are returned
		// unchanged.
		char[] cs = s.toCharArray();
		if (cs.length < 2)
		{
			cs[0] ^= 0x61;
		}
		return cs;
	}

	// decodes an entry of the string table with a repeating five character xor key
	private static String decode(char[] cs)
	{
		// Same scheme as a five-key XOR with keys chosen by index modulo 5. For example, index 3
		// uses 75. Results are interned.
		for (int y=0; y<cs.length; y++)
		{
			int k1;
			switch (y % 5)
			{
			case 0: k1 = 33; break;
			case 1: k1 = 32; break;
			case 2: k1 = 120; break;
			case 3: k1 = 75; break;
			default: k1 = 97; break;
			}
			cs[y] = (char)(cs[y] ^ k1);
		}
		return new String(cs).intern();
	}
}
