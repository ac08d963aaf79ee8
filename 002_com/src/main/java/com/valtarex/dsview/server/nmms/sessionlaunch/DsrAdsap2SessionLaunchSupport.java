/*
 * Adds up to three channels to an Adsap2SessionInfo for a connection path. The first channel is
 * fixed at port 2068. The second channel's port depends on whether the user-side unit's Nmm offers
 * a session launch feature that supports a named operation. The third channel is added only when
 * flags, read from that unit over a pooled ASMP session, supply its encryption setting. Channel
 * names, MIB keys and log texts all come from the names0 table built at class load.
 */
package com.valtarex.dsview.server.nmms.sessionlaunch;

import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.SessionLaunchFeatureInterface;
import com.valtarex.dsview.server.util.AsmpConnPoolKeyFactory;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.MibMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DsrAdsap2SessionLaunchSupport extends AbstractAdsap2SessionLaunchSupport
{

    /**
     * Filled once in the static block; each method below picks a channel name, MIB key, feature
     * name or log text by its index.
     */
    private static final String names0[];

    public void determineChannels(Adsap2SessionInfo sessionInfo, ConnectionPath connectionPath)
    {
        sessionInfo.addChannel(names0[18], 2068, true);
        // Stays 8192 unless isSessionLaunchSupported returns true for a non-null user-side unit,
        // which switches it to 2068.
        int videoPort = 8192;
        // Starts true so that a runtime exception from the support check, after endUnit is set,
        // leaves videoPort at 8192 but still lets the third channel be attempted through
        // fetchMibFlags.
        boolean isDdpServer = true;
        Unit endUnit = null;
        try
        {
            endUnit = connectionPath.getUserSideUnit();
            if(endUnit != null)
            {
                isDdpServer = isSessionLaunchSupported(endUnit);
                if(isDdpServer)
                    videoPort = 2068;
            }
        }
        catch(Exception e)
        {
            // Failures here are logged and not rethrown, so the session info still gets its first
            // two channels.
            Trace.logError(names0[20], names0[21], e);
        }
        sessionInfo.addChannel(names0[16], videoPort, true);
        if(endUnit != null && isDdpServer)
        {
            Map mibFlags = fetchMibFlags(endUnit);
            Boolean protocolSecure = (Boolean)mibFlags.get(names0[19]);
            // If the flag map lacks this key, for example after a failed MIB read returned an
            // empty map, no third channel is added; otherwise the Boolean sets that channel's
            // encryption.
            if(protocolSecure != null)
                sessionInfo.addChannel(names0[17], 2068, protocolSecure.booleanValue());
        }
    }

    /**
     * Sets each Boolean flag to whether the corresponding returned map contains a given value
     * string, and leaves the flag out when that map is absent. Ordinary exceptions yield an empty
     * or partial map instead of being thrown.
     */
    private Map fetchMibFlags(Unit dsrUnit)
    {
        Map flags = new HashMap();
        AsmpKey key = null;
        ThreadAsmpSession connection = null;
        boolean failed = false;
        try
        {
            try
            {
                key = AsmpConnPoolKeyFactory.createKey(dsrUnit);
                // A borrowed session must go back to the pool; the returnObject calls below cover
                // the normal, failed and Throwable exits.
                connection = (ThreadAsmpSession)AsmpConnectionPool.getInstance().borrowObject(key);
                AsmpMibAccess mibAccess = new AsmpMibAccess(connection);
                HashSet names = new HashSet();
                names.add(names0[6]);
                names.add(names0[4]);
                MibMap vals = mibAccess.get(names);
                Map videoTiers = (Map)vals.get(names0[12]);
                if(videoTiers != null)
                {
                    boolean videoTiersAreV2 = videoTiers.containsValue(names0[3]);
                    flags.put(names0[8], Boolean.valueOf(videoTiersAreV2));
                }
                Map tlsSelections = (Map)vals.get(names0[14]);
                if(tlsSelections != null)
                {
                    boolean useTls = tlsSelections.containsValue(names0[11]);
                    flags.put(names0[1], Boolean.valueOf(useTls));
                }
            }
            catch(Exception e)
            {
                // Exceptions from key creation, borrowing or the read are logged and mark the read
                // as failed; flags keeps whatever was stored before the failure.
                Trace.logError(names0[13], names0[0], e);
                failed = true;
            }
        }
        catch(Throwable t)
        {
            // hand the session back to the pool before propagating
            try
            {
                // Reached by Throwables that the inner handler does not catch, such as Errors; the
                // session is returned before the Throwable is rethrown.
                AsmpConnectionPool.getInstance().returnObject(key, connection);
            }
            catch(Exception e1)
            {
                Trace.logError(names0[10], names0[7], e1);
            }
            throw t;
        }
        // Both branches return the session the same way and differ only in which log texts they
        // use if returnObject fails.
        if(failed)
        {
            try
            {
                AsmpConnectionPool.getInstance().returnObject(key, connection);
            }
            catch(Exception e2)
            {
                Trace.logError(names0[15], names0[9], e2);
            }
        }
        else
        {
            try
            {
                AsmpConnectionPool.getInstance().returnObject(key, connection);
            }
            catch(Exception e3)
            {
                Trace.logError(names0[5], names0[2], e3);
            }
        }
        return flags;
    }

    /**
     * Returns true unless the unit has no session launch feature, or the feature reports the named
     * operation as unsupported, or the check throws NmmOperationException, which is logged at info
     * level.
     */
    private boolean isSessionLaunchSupported(Unit dsrUnit)
    {
        boolean isDdpServer = true;
        try
        {
            SessionLaunchFeatureInterface sessionLaunchFI = getSessionLaunchFeature(dsrUnit);
            if(sessionLaunchFI == null)
                isDdpServer = false;
            else if(sessionLaunchFI.isOperationNotSupported(dsrUnit, names0[22]))
                isDdpServer = false;
        }
        catch(NmmOperationException e)
        {
            Trace.logInfo(names0[24], names0[23]);
            isDdpServer = false;
        }
        return isDdpServer;
    }

    /**
     * Returns null when unit or its Nmm is null, or when the Nmm yields nothing for this feature
     * name; isSessionLaunchSupported treats null as unsupported.
     */
    private SessionLaunchFeatureInterface getSessionLaunchFeature(Unit unit)
    {
        SessionLaunchFeatureInterface slfi = null;
        if(unit != null)
        {
            Nmm nmm = unit.getNmm();
            if(nmm != null)
                slfi = (SessionLaunchFeatureInterface)nmm.getFeatureInterface(names0[25]);
        }
        return slfi;
    }

    private static char[] toScrambledChars(String s)
    {
        char result[] = s.toCharArray();
        if(result.length < 2)
            result[0] = (char)(result[0] ^ 0x34);
        return result;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then returns the
     * interned String; index 9, for example, gives 9 % 5 = 4 and uses key 52.
     */
    private static String unscrambleToString(char source[])
    {
        for(int i = 0; i < source.length; i++)
        {
            int lookup;
            switch(i % 5)
            {
            case 0: // '\0'
                lookup = 41;
                break;

            case 1: // '\001'
                lookup = 74;
                break;

            case 2: // '\002'
                lookup = 67;
                break;

            case 3: // '\003'
                lookup = 21;
                break;

            default:
                lookup = 52;
                break;
            }
            source[i] = (char)(source[i] ^ lookup);
        }

        return (new String(source)).intern();
    }

    static 
    {
        // Builds 26 entries, and the code above reads indexes 0 through 25 by position, so
        // reordering or removing entries changes which string each call gets.
        names0 = (new String[] {
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))
        });
    }
}
