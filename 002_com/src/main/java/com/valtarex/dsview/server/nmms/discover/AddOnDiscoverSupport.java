/*
 * Hands port discovery, unit rediscovery and range discovery to the ConfigManagementInterface that
 * an Nmm exposes, and turns its answers into DiscoveredUnit objects. Instances come only from
 * createFeature, which returns null unless that interface supports the discovery method; the Nmm
 * passed there is kept in m_nmm for interface lookups, messages and conversion. Each port call
 * copies the caller's map into a new request map, renaming some keys and folding in packaged
 * entries and, for single discovery, a resolved type. It then sends the request and converts the
 * response maps through DiscoveredUnitHelper. Log tags, messages and request keys are read by
 * fixed index from the static encodedStrings table, which is filled when the class loads.
 */
package com.valtarex.dsview.server.nmms.discover;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DiscoverFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.DiscoveredUnitHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Do support a discover feature, which invokes a interface supplied by a add-on 'NMMs' to do discover work in discover port case <br>
 * 
 */
public class AddOnDiscoverSupport implements DiscoverFeatureInterface
{
    /**
     * Set only by the one-argument constructor and never changed afterwards, so every call on an
     * instance works against the same Nmm.
     */
    protected Nmm m_nmm = null;

    /**
     * Built once during class initialisation by passing each literal through toCharArrayForDecode
     * and then decodeString. Every other member reads it only by fixed index, so adding, removing
     * or reordering an element changes the meaning of each later index used in this class.
     */
    private static final String[] encodedStrings = {
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode("")),
            decodeString(toCharArrayForDecode("")), decodeString(toCharArrayForDecode(""))};

    /**
     * Leaves m_nmm null; the instances built in this class all go through the one-argument
     * constructor instead.
     */
    private AddOnDiscoverSupport()
    {

	}
    
    private AddOnDiscoverSupport(Nmm nmm)
    {
        m_nmm = nmm;
    }

    /**
     * Only logs. Neither argument is stored, so m_nmm keeps the Nmm given at construction even if
     * a different one is passed here.
     */
    @Override
    public void init(Nmm nmm, Element nmmElement) throws ExceptionRequestFailed
    {
        Trace.logInfo(encodedStrings[4], encodedStrings[3]);
        
    }

    /**
     * Check if interface is supported. If yes, then proceed.
     * 
     * @param nmm
     * @return
     */
    public static DiscoverFeatureInterface createFeature(Nmm nmm)
    {
        // Asks NmmInterfaceHelper whether this Nmm's ConfigManagementInterface supports the method
        // named at index 69. If it does not, a message is shown and null is returned, so callers
        // must treat null as the feature being unavailable rather than as an error.
        if (!NmmInterfaceHelper.isMethodSupported(nmm, ConfigManagementInterface.class,
                encodedStrings[69]))
        {
            String msg = encodedStrings[71];
            DebugHelper.showInfoMsg(nmm, encodedStrings[70], msg);
            return null;
        }

        return new AddOnDiscoverSupport(nmm);
    }

    @Override
    public DiscoveredUnit discover(Map portInfo, Map env) throws NmmOperationException
    {
        Trace.logInfo(encodedStrings[38], encodedStrings[24] + portInfo.toString());

        // Based on assumption nmm must support the ConfigManagementInterface
        Map requestMap = new HashMap();
        // Seeds the request with a fixed key and value before any port entries are copied in.
        requestMap.put(encodedStrings[45], encodedStrings[47]);

        // Walks every port entry. Four keys are forwarded under other request keys, one triggers
        // the packaged-entry copy, one triggers type resolution, and any other key is forwarded
        // unchanged; the two trigger keys are not forwarded themselves.
        Iterator iter = portInfo.entrySet().iterator();
        String type = null;
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys must be Strings. This loop runs before the try, so a failure here leaves the
            // method without the logging and wrapping done by the handlers below.
            String key = (String) entry.getKey();
            if (key.equals(encodedStrings[21]))
            {
                requestMap.put(encodedStrings[53], entry.getValue());
            }
            else if (key.equals(encodedStrings[66]))
            {
                requestMap.put(encodedStrings[48], entry.getValue());
            }
            else if (key.equals(encodedStrings[40]))
            {
                requestMap.put(encodedStrings[37], entry.getValue());
            }
            else if (key.equals(encodedStrings[59]))
            {
                requestMap.put(encodedStrings[6], entry.getValue());
            }
            else if (key.equals(encodedStrings[9]))
            {
                copyPackagedEntries(portInfo, requestMap);
            }
            else if (key.equals(encodedStrings[31]))
            {
                // Resolve the requested type and forward it only when known
                type = resolveTypeName(portInfo);
                // resolveTypeName reads the type from its own fixed port key rather than from this
                // entry's value. A null result leaves the type out of the request and also turns
                // off the response type check further down.
                if (type != null)
                {
                    requestMap.put(encodedStrings[39], type);
                }
            }
            else
            {
                // Put them to the new entries
                requestMap.put(key, entry.getValue());
            }
        }
        try
        {
         
            // Uses the Nmm stored at construction, unlike discover(Unit), which asks the unit for
            // its Nmm.
            ConfigManagementInterface nmmInterface = NmmInterfaceHelper
                    .getConfigManagementInterface(m_nmm);
            if (nmmInterface == null)
            {
                String errorMsg = encodedStrings[58]
                        + m_nmm.getIds(encodedStrings[44])
                        + encodedStrings[64];
                DebugHelper.showInfoMsg(m_nmm, encodedStrings[56], errorMsg);
                Trace.logInfo(encodedStrings[33], encodedStrings[36]
                                + portInfo.toString() + encodedStrings[54]);
                // This throw sits inside the try, so a handler below catches it, reports it again
                // and throws a new exception in its place.
                throw new NmmOperationException(encodedStrings[17]
                        + errorMsg);
            }

            // Get from the remote Nmm
            Trace.logInfo(encodedStrings[52], encodedStrings[10]
                            + portInfo.toString());
            // Calls into the add-on. Any exception it raises ends up in one of the three handlers
            // below.
            List respsLst = nmmInterface.discovery(requestMap, env);
            Trace.logInfo(encodedStrings[5], encodedStrings[46]
                            + portInfo.toString());
            // A null or empty list means nothing was found on this port, and null is returned
            // rather than an exception.
            if (respsLst == null || respsLst.size() == 0)
            {
                // No discovered return;
                Trace.logInfo(encodedStrings[50], encodedStrings[7]
                                + portInfo.toString() + encodedStrings[20]);
                return null;
            }
            // Only the first response is used; any further entries in the list are ignored.
            Map respMap = (Map) respsLst.get(0);

            if (respMap == null)
            {
                String errMsg = encodedStrings[19];
                DebugHelper.showInfoMsg(m_nmm, encodedStrings[23], errMsg);
                Trace.logInfo(encodedStrings[11], encodedStrings[13]
                                + portInfo.toString() + encodedStrings[28]);
                return null;
            }

            // When a type was sent, the response must return the same value under its type key. A
            // missing value fails too, because equals(null) is false: sending type "A" and getting
            // no type back throws an NmmOperationException, which the handler below reports again.
            if (type != null)
            {
                String type2 = MapHelper.getMapValueAsString(respMap, encodedStrings[30], null);
                if (!type.equals(type2))
                {
                    String errMsg = encodedStrings[42] + type2
                            + encodedStrings[14] + type;
                    DebugHelper.showInfoMsg(m_nmm, encodedStrings[57], errMsg);
                    Trace.logInfo(encodedStrings[34],
                                    encodedStrings[60]
                                            + portInfo.toString() + "" + errMsg);
                    throw new NmmOperationException(encodedStrings[16], errMsg);
                }
            }
            Trace.logInfo(encodedStrings[8],
                            encodedStrings[22]
                                    + portInfo.toString());
            // The response map is converted with m_nmm, and the resulting unit is returned after
            // the trace lines that follow.
            DiscoveredUnit dUnit = DiscoveredUnitHelper.convert(m_nmm, respMap);
            Trace.logInfo(encodedStrings[61], encodedStrings[26]
                            + portInfo.toString());

            Trace.logInfo(encodedStrings[15], encodedStrings[43]
                            + portInfo.toString());

            Trace.logInfo(encodedStrings[51], encodedStrings[29]
                            + portInfo.toString() + encodedStrings[25]);
            return dUnit;
        }
        catch (DSViewException nmmEx)
        {
            // A DSViewException from the interface is shown together with its cause and converted
            // into the returned exception type by NmmExceptionHelper.
            String errMsg = encodedStrings[32];
            DebugHelper.showErrorMsg(m_nmm, encodedStrings[68], errMsg, nmmEx);
            Trace.logInfo(encodedStrings[63],
                            encodedStrings[12] + portInfo.toString()
                                    + encodedStrings[49]);
            throw NmmExceptionHelper.nmmException(errMsg, nmmEx);
        }
        catch (NmmOperationException operEx)
        {
            // Reuses the message of the caught exception, so text built above, such as the type
            // mismatch, reaches the caller, with the original exception kept as the cause.
            String errMsg = operEx.getMessage();
            DebugHelper.showErrorMsg(m_nmm, encodedStrings[67], errMsg, operEx);
            Trace.logInfo(encodedStrings[65],
                            encodedStrings[62] + portInfo.toString()
                                    + encodedStrings[55] + operEx.getMessage());
            throw new NmmOperationException(errMsg, operEx);
        }
        catch (Throwable th)
        {
            // Any other failure is wrapped in an NmmOperationException, for example a
            // ClassCastException when the first response is not a Map.
            String errMsg = encodedStrings[35];
            DebugHelper.showErrorMsg(m_nmm, encodedStrings[27], errMsg, th);
            Trace.logInfo(encodedStrings[41],
                            encodedStrings[18] + portInfo.toString()
                                    + "" + errMsg + "" + th.getMessage());
            throw new NmmOperationException(errMsg, th);
        }
    }

    /**
     * Resolves the requested type <br>
     * => If it is an Integer, that is the type index, then return the type extension <br>
     * => Otherwise, return its string form.
     * 
     * @param portInfo
     * 
     * @return
     */
    private String resolveTypeName(Map portInfo)
    {
        // Reads the type from portInfo under a fixed key. If it is absent, null is returned and
        // the caller forwards no type.
        Object typeObj = portInfo.get(encodedStrings[74]);
        if (typeObj == null)
        {
            return null;
        }
        String typeVal = null;
        int iType = -1;
        if (typeObj instanceof Integer)
        {
            iType = ((Integer) typeObj).intValue();
        }
        // Only an Integer other than -1 is looked up. A String "ABC" yields "ABC" unchanged, and
        // an Integer -1 also falls into this branch and yields "-1".
        if (iType == -1)
        {
            // use the extension = strType
            typeVal = typeObj + "";
        }
        else
        {
            // For example, Integer 7 becomes TypeMapping.getTypeExtValue(0, 7). If that throws
            // SQLException, only a message is shown and typeVal stays null, so the caller neither
            // forwards nor checks a type.
            try
            {
                // use the type to get extension
                typeVal = TypeMapping.getTypeExtValue(0,
                        iType);
            }
            catch (SQLException sqlEx)
            {
                DebugHelper.showInfoMsg(m_nmm, encodedStrings[73],
                                encodedStrings[75] + typeObj
                                        + encodedStrings[72]);
            }
        }
        return typeVal;
    }

    /**
     * Copies the packaged entries whose values belong to the expected package <br>
     * into a new Map and adds it to the request map <br>
     */
    private void copyPackagedEntries(Map portInfo, Map requestMap)
    {
        // Returns without touching requestMap when the gating entry is absent.
        Object pkgEntries = portInfo.get(encodedStrings[90]);
        if (pkgEntries == null)
        {
            return;
        }

        Map entries = new HashMap();
        // The value read here is cast to Map and iterated, so it must be a Map whenever the gating
        // entry is present.
        Map pkgs = (Map) portInfo.get(encodedStrings[92]);
        Iterator itr = pkgs.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry entry = (Map.Entry) itr.next();
            Object value = entry.getValue();
            // Keeps an entry only when its value's class lies in a package whose name starts with
            // the prefix at index 91. Null values are always dropped.
            if (value != null && value.getClass().getPackage().getName()
                    .startsWith(encodedStrings[91]))
            {
                entries.put(entry.getKey(), entry.getValue());
            }
        }

        // When nothing passes the filter, nothing is added, so the request never carries an empty
        // packaged map.
        if (entries.size() > 0)
        {
            requestMap.put(encodedStrings[93], entries);
        }
    }

    @Override
    public DiscoveredUnit discover(Unit unit) throws NmmOperationException
    {
        // The request data comes from an NmmUnitInfo built from m_nmm and the unit, not from a
        // caller-supplied port map.
        NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(m_nmm, unit);
        try
        {
            // The interface comes from the unit's own Nmm, while the conversion below still uses
            // m_nmm.
            ConfigManagementInterface nmmInterface = NmmInterfaceHelper
                    .getConfigManagementInterface(unit.getNmm());
            List respsLst = null;
            Map env=new HashMap();
            // The env map holds only the unit's resync flag, which is autoboxed when stored.
            env.put(encodedStrings[0],unit.isFromResync);
            // A missing interface is not treated as an error here. respsLst stays null and the
            // method returns null.
            if (nmmInterface != null)
                respsLst = nmmInterface.discovery(nmmUnitInfo.getData(), env);
            if ((respsLst == null)
                    || (respsLst.size() == 0))
            {
                return null;
            }
            // As in the port-based discover, only the first response is converted.
            Map respMap = (Map) respsLst.get(0);
            DiscoveredUnit disUnit = DiscoveredUnitHelper.convert(m_nmm, respMap);
            return disUnit;
        }
        catch (DSViewException nmmEx)
        {
            // Only DSViewException is caught, and its message includes the unit's oid. Any other
            // exception leaves this method without being wrapped.
            String errMsg = encodedStrings[2] + unit.getOid();
            DebugHelper.showErrorMsg(m_nmm, encodedStrings[1], errMsg, nmmEx);
            throw NmmExceptionHelper.nmmException(errMsg, nmmEx);
        }
    }

    /**
     * Discover units when perform range discovery. <br>
     * 
     * @param portInfo
     * @param env
     * @return when return null, means nothing discovered, please do not set empty <br>
     * @throws NmmOperationException
     */
    @Override
    public List<DiscoveredUnit> discoverByRange(Map portInfo, Map env)
            throws NmmOperationException
    {
        // Based on assumption nmm must support the ConfigManagementInterface
        Map requestMap = new HashMap();
        // Seeds the range request with its own fixed key and value before the port entries are
        // copied.
        requestMap.put(encodedStrings[88], encodedStrings[80]);

        // One key is renamed, one triggers the packaged-entry copy, and every other key is
        // forwarded unchanged. Unlike the single-port discover, no type is resolved or checked
        // here.
        Iterator iter = portInfo.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            if (key.equals(encodedStrings[81]))
            {
                requestMap.put(encodedStrings[86], entry.getValue());
            }
            else if (key.equals(encodedStrings[83]))
            {
                // packed additional information 
                copyPackagedEntries(portInfo, requestMap);
            }
            else
            {
                // Put them to the new entries
                requestMap.put(key, entry.getValue());
            }
        }
        try
        {
            ConfigManagementInterface nmmInterface = NmmInterfaceHelper
                    .getConfigManagementInterface(m_nmm);
            if (nmmInterface == null)
            {
                String errorMsg = encodedStrings[84]
                        + m_nmm.getIds(encodedStrings[82])
                        + encodedStrings[87];
                DebugHelper.showInfoMsg(m_nmm, encodedStrings[77], errorMsg);
                // Thrown inside the try, so one of the handlers below catches it and throws a new
                // exception before it reaches the caller.
                throw new NmmOperationException(encodedStrings[85]
                        + errorMsg);
            }

            List respsLst = nmmInterface.discoveryByRange(requestMap, env);
            if ((respsLst == null)
                    || (respsLst.size() == 0))
            {
                // Returns null rather than an empty list, as the method's contract requires.
                return null;
            }

            ArrayList<DiscoveredUnit> discoveryUnits = new ArrayList<DiscoveredUnit>();
            // Every response is converted in order. A single entry that is not a Map aborts the
            // whole call through the Throwable handler, so no partial list is returned.
            for (Object resp : respsLst)
            {
                Map respMap = (Map) resp;
                DiscoveredUnit disUnit = DiscoveredUnitHelper.convert(m_nmm, respMap);
                discoveryUnits.add(disUnit);
            }
            return discoveryUnits;
        }
        catch (DSViewException nmmEx)
        {
            String errMsg = encodedStrings[78];
            DebugHelper.showErrorMsg(m_nmm, encodedStrings[76], errMsg, nmmEx);
            throw NmmExceptionHelper.nmmException(errMsg, nmmEx);
        }
        catch (Throwable th)
        {
            // Wraps any other failure, including the NmmOperationException thrown above when it is
            // not also a DSViewException.
            String errMsg = encodedStrings[89];
            DebugHelper.showErrorMsg(m_nmm, encodedStrings[79], errMsg, th);
            throw new NmmOperationException(errMsg, th);
        }
    }
    /**
     * Turns the text into a char array for decodeString. A one-character text first has its char
     * XORed with 'Y', so its total mask is 'Y' combined with the position-0 key 0x63.
     */
    private static char[] toCharArrayForDecode(String encodedString)
    {
        char[] encodedChars = encodedString.toCharArray();
        if (encodedChars.length < 2)
        {
            encodedChars[0] ^= 'Y';
        }
        return encodedChars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5; for example, position 7
     * gives 7 % 5 = 2 and so key 0x20. Applying the same cycle twice restores the input, and the
     * result is interned, so equal texts share a single String instance.
     */
    private static String decodeString(char[] encodedChars)
    {
        for (int i = 0, len = encodedChars.length; i < len; i++)
        {
            int key = switch (i % 5)
            {
                case 0 -> 0x63;
                case 1 -> 0x02;
                case 2 -> 0x20;
                case 3 -> 0x6D;
                default -> 0x59;
            };
            encodedChars[i] = (char) (encodedChars[i] ^ key);
        }
        return new String(encodedChars).intern();
    }
}
