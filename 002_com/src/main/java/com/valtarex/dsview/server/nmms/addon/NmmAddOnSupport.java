/*
 * Adapts one NMM add-on to AddOnFeatureInterface: createFeature wraps the add-on's
 * NmmAddOnInterface through NmmApiInvocationHandler, and the resulting instance hands out the
 * add-on's management interfaces and XML metadata objects. Each interface getter first asks
 * NmmInterfaceHelper whether the add-on supports that interface. It then fetches the interface
 * from the add-on once, wraps it the same way and keeps it in interfaceCache under the interface's
 * class name. cleanup empties that cache and unregisters the add-on's notification feature. All
 * log text and lookup keys come from a string table built at class load by unscramble.
 */
package com.valtarex.dsview.server.nmms.addon;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.DialupManagementInterface;
import com.valtarex.dsview.external.nmmapi.FaultManagementInterface;
import com.valtarex.dsview.external.nmmapi.NmmAddOnInterface;
import com.valtarex.dsview.external.nmmapi.NmmManagementInterface;
import com.valtarex.dsview.external.nmmapi.OperationInterface;
import com.valtarex.dsview.external.nmmapi.ToolInterface;
import com.valtarex.dsview.external.nmmapi.WebRequestInterface;
import com.valtarex.dsview.server.service.nmm.AddOnFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NotificationFeatureInterface;
import com.valtarex.dsview.server.util.nmm.Consolidation;
import com.valtarex.dsview.server.util.nmm.Identity;
import com.valtarex.dsview.server.util.nmm.NmmApiInvocationHandler;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.Requirements;
import com.valtarex.dsview.server.util.nmm.metadata.DecksMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;
import com.valtarex.dsview.server.util.nmm.metadata.Navigation;
import com.valtarex.dsview.server.util.nmm.metadata.Operations;
import com.valtarex.dsview.server.util.nmm.metadata.Tools;
import com.valtarex.dsview.server.util.nmm.metadata.UnitViews;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class NmmAddOnSupport implements AddOnFeatureInterface
{
    /**
     * The add-on this feature serves; it supplies readiness, supported-interface checks, XML data
     * objects and other feature interfaces.
     */
    private NmmAddOn addOn = null;

    /**
     * The add-on's entry interface, held only in its wrapped form from createFeature, so every
     * call into the add-on below goes through NmmApiInvocationHandler.
     */
    private NmmAddOnInterface addOnInterface = null;

    /**
     * Maps an interface's fully qualified class name to its wrapped implementation, so each
     * supported interface is fetched and wrapped at most once until cleanup clears the map.
     */
    private Map interfaceCache = new HashMap();

    /**
     * These public names are computed at class load, in declaration order, by the same routine
     * that fills decodedStrings.
     */
    public static final String METHOD_CONFIGURE_ADDRESS = unscramble(toScrambledChars(""));

    public static final String METHOD_PULL_FILE = unscramble(toScrambledChars(""));

    public static final String METHOD_GET_DATA = unscramble(toScrambledChars(""));

    public static final String METHOD_ENROLL = unscramble(toScrambledChars(""));

    public static final String METHOD_DEENROLL = unscramble(toScrambledChars(""));

    public static final String METHOD_PUSH_NAMES = unscramble(toScrambledChars(""));

    public static final String METHOD_DISCOVERY = unscramble(toScrambledChars(""));

    public static final String METHOD_PUSH_FILE = unscramble(toScrambledChars(""));

    public static final String METHOD_DISCOVERY_BY_RANGE = unscramble(toScrambledChars(""));

    public static final String METHOD_GET_STATUS_INFORMATION = unscramble(toScrambledChars(""));

    public static final String METHOD_GET_INDICATORS = unscramble(toScrambledChars(""));

    public static final String METHOD_UNIT_MIGRATION = unscramble(toScrambledChars(""));

    /**
     * Private so instances exist only through createFeature, which always supplies the add-on and
     * its wrapped interface.
     */
    private NmmAddOnSupport()
    {
    }

    private NmmAddOnSupport(NmmAddOn addOn, NmmAddOnInterface addOnInterface)
    {
        this.addOn = addOn;
        this.addOnInterface = addOnInterface;
    }

    @Override
    public void init(Nmm nmm, Element config) throws ExceptionRequestFailed
    {
        // Only logs; the NMM and config element are not used here, and setup does the
        // add-on-specific work.
        Trace.logInfo(decodedStrings[30],decodedStrings[31]);
    }

    /**
     * Returns null, not an exception, when the add-on exposes no NmmAddOnInterface, so callers
     * must check the result before using the feature.
     */
    public static AddOnFeatureInterface createFeature(NmmAddOn addOn)
    {
    	Trace.logInfo(decodedStrings[16],decodedStrings[13]);
    	NmmAddOnInterface naoi = addOn.getNmmAddOnInterface();
        if (naoi == null)
        {
        	Trace.logInfo(decodedStrings[14],decodedStrings[15]);
            return null;
        }
        // Wrapping happens before construction, so addOnInterface never holds the add-on's raw
        // object.
        naoi = (NmmAddOnInterface) NmmApiInvocationHandler.wrapInterface(addOn, naoi, NmmAddOnInterface.class);
        NmmAddOnSupport support = new NmmAddOnSupport(addOn, naoi);
        return support;
    }

    /**
     * Hands the element map straight to the add-on; a DSViewException is logged and turned into an
     * NmmOperationException by NmmExceptionHelper, so callers see only the server-side exception
     * type.
     */
    @Override
    public void setup(Map elmMap) throws NmmOperationException
    {
        try
        {
            addOnInterface.setup(elmMap);
        }
        catch (DSViewException nmme)
        {
            Trace.logError(decodedStrings[23],decodedStrings[24], nmme);
            throw NmmExceptionHelper.nmmException(nmme);
        }
    }

    /**
     * Guard used by six of the seven interface getters; getNmmManagementInterface does not call
     * it.
     */
    private void requireNmmReady() throws NmmOperationException
    {
        if (addOn.isNmmReady() == false)
        {
        	Trace.logInfo(decodedStrings[17],decodedStrings[18]);
            throw new NmmOperationException(130);
        }
    }

    /**
     * Returns null when the add-on does not support the interface, and throws
     * NmmOperationException(129) when it is supported but the add-on returns null or throws. The
     * DSViewException is only logged, so the 129 exception replaces it. A failed fetch is not
     * cached, so the next call asks the add-on again.
     */
    @Override
    public FaultManagementInterface getFaultManagementInterface() throws NmmOperationException
    {
        requireNmmReady();
        FaultManagementInterface fmi = null;
        String type = FaultManagementInterface.class.getName();
        if (isInterfaceSupported(type))
        {
            // Example: on the first call the key is absent, so the add-on is asked, the result is
            // wrapped and stored, and the final get returns that wrapper. On a second call
            // containsKey is true, the fetch is skipped and the same wrapper comes back.
            boolean stored = interfaceCache.containsKey(type);
            if (stored == false)
            {
                try
                {
                    fmi = addOnInterface.getFaultManagementInterface();
                }
                catch (DSViewException nmme)
                {
                	Trace.logError(decodedStrings[2],decodedStrings[1], nmme);
                }
                if (fmi != null)
                {
                    fmi = (FaultManagementInterface) NmmApiInvocationHandler.wrapInterface(addOn, fmi, FaultManagementInterface.class);
                    interfaceCache.put(type, fmi);
                }
                else
                {
                    throw new NmmOperationException(129);
                }
            }
            // Reading back from the cache on both paths means the caller always gets the stored
            // wrapped object, never the raw one returned by the add-on.
            fmi = (FaultManagementInterface) interfaceCache.get(type);
        }
        return fmi;
    }

    /**
     * Same pattern as getFaultManagementInterface: readiness check, support check, one cached
     * wrapped fetch, and 129 when a supported interface cannot be obtained.
     */
    @Override
    public ConfigManagementInterface getConfigManagementInterface() throws NmmOperationException
    {
        requireNmmReady();
        ConfigManagementInterface cmi = null;
        String type = ConfigManagementInterface.class.getName();
        if (isInterfaceSupported(type))
        {
            boolean stored = interfaceCache.containsKey(type);
            if (stored == false)
            {
                try
                {
                    cmi = addOnInterface.getConfigManagementInterface();
                }
                catch (DSViewException nmme)
                {
                     Trace.logError(decodedStrings[26],decodedStrings[27], nmme);
                }
                if (cmi != null)
                {
                    cmi = (ConfigManagementInterface) NmmApiInvocationHandler.wrapInterface(addOn, cmi, ConfigManagementInterface.class);
                    interfaceCache.put(type, cmi);
                }
                else
                {
                    throw new NmmOperationException(129);
                }
            }
            cmi = (ConfigManagementInterface) interfaceCache.get(type);
        }
        return cmi;
    }

    /**
     * Same cached, wrapped fetch as the other getters, keyed by DialupManagementInterface's class
     * name.
     */
    @Override
    public DialupManagementInterface getDialupManagementInterface() throws NmmOperationException
    {
        requireNmmReady();
        DialupManagementInterface dim = null;
        String type = DialupManagementInterface.class.getName();
        if (isInterfaceSupported(type))
        {
            boolean stored = interfaceCache.containsKey(type);
            if (stored == false)
            {
                try
                {
                    dim = addOnInterface.getDialupManagementInterface();
                }
                catch (DSViewException nmme)
                {
                    Trace.logError(decodedStrings[34],decodedStrings[33], nmme);
                }
                if (dim != null)
                {
                    dim = (DialupManagementInterface) NmmApiInvocationHandler.wrapInterface(addOn, dim, DialupManagementInterface.class);
                    interfaceCache.put(type, dim);
                }
                else
                {
                    throw new NmmOperationException(129);
                }
            }
            dim = (DialupManagementInterface) interfaceCache.get(type);
        }
        return dim;
    }

    /**
     * Same cached, wrapped fetch, keyed by WebRequestInterface's class name; null when
     * unsupported.
     */
    @Override
    public WebRequestInterface getWebRequestInterface() throws NmmOperationException
    {
        requireNmmReady();
        WebRequestInterface wri = null;
        String type = WebRequestInterface.class.getName();
        if (isInterfaceSupported(type))
        {
            boolean stored = interfaceCache.containsKey(type);
            if (stored == false)
            {
                try
                {
                    wri = addOnInterface.getWebRequestInterface();
                }
                catch (DSViewException nmme)
                {
                    Trace.logError(decodedStrings[8],decodedStrings[9], nmme);
                }
                if (wri != null)
                {
                    wri = (WebRequestInterface) NmmApiInvocationHandler.wrapInterface(addOn, wri, WebRequestInterface.class);
                    interfaceCache.put(type, wri);
                }
                else
                {
                    throw new NmmOperationException(129);
                }
            }
            wri = (WebRequestInterface) interfaceCache.get(type);
        }
        return wri;
    }

    /**
     * Same cached, wrapped fetch, keyed by OperationInterface's class name.
     */
    @Override
    public OperationInterface getOperationInterface() throws NmmOperationException
    {
        requireNmmReady();
        OperationInterface opi = null;
        String type = OperationInterface.class.getName();
        if (isInterfaceSupported(type))
        {
            boolean stored = interfaceCache.containsKey(type);
            if (stored == false)
            {
                try
                {
                    opi = addOnInterface.getOperationInterface();
                }
                catch (DSViewException nmme)
                {
                    Trace.logError(decodedStrings[6],decodedStrings[5], nmme);
                }
                if (opi != null)
                {
                    opi = (OperationInterface) NmmApiInvocationHandler.wrapInterface(addOn, opi, OperationInterface.class);
                    interfaceCache.put(type, opi);
                }
                else
                {
                    throw new NmmOperationException(129);
                }
            }
            opi = (OperationInterface) interfaceCache.get(type);
        }
        return opi;
    }

    /**
     * Same cached, wrapped fetch, keyed by ToolInterface's class name.
     */
    @Override
    public ToolInterface getToolInterface() throws NmmOperationException
    {
        requireNmmReady();
        ToolInterface ti = null;
        String type = ToolInterface.class.getName();
        if (isInterfaceSupported(type))
        {
            boolean stored = interfaceCache.containsKey(type);
            if (stored == false)
            {
                try
                {
                    ti = addOnInterface.getToolInterface();
                }
                catch (DSViewException nmme)
                {
                    Trace.logError(decodedStrings[22],decodedStrings[21], nmme);
                }
                if (ti != null)
                {
                    ti = (ToolInterface) NmmApiInvocationHandler.wrapInterface(addOn, ti, ToolInterface.class);
                    interfaceCache.put(type, ti);
                }
                else
                {
                    throw new NmmOperationException(129);
                }
            }
            ti = (ToolInterface) interfaceCache.get(type);
        }
        return ti;
    }

    /**
     * Unlike the other interface getters, this one has no requireNmmReady call, so it can return
     * the interface while addOn.isNmmReady() is false; the caching and 129 handling are otherwise
     * the same.
     */
    @Override
    public NmmManagementInterface getNmmManagementInterface() throws NmmOperationException
    {
        NmmManagementInterface nmi = null;
        String type = NmmManagementInterface.class.getName();
        if (isInterfaceSupported(type))
        {
            boolean stored = interfaceCache.containsKey(type);
            if (stored == false)
            {
                try
                {
                    nmi = addOnInterface.getNmmManagementInterface();
                }
                catch (DSViewException nmme)
                {
                     Trace.logError(decodedStrings[10],decodedStrings[11], nmme);
                }
                if (nmi != null)
                {
                    nmi = (NmmManagementInterface) NmmApiInvocationHandler.wrapInterface(addOn, nmi, NmmManagementInterface.class);
                    interfaceCache.put(type, nmi);
                }
                else
                {
                    throw new NmmOperationException(129);
                }
            }
            nmi = (NmmManagementInterface) interfaceCache.get(type);
        }
        return nmi;
    }

    /**
     * This getter and the ones after it pass a key from the string table to addOn.getXmlDataObject
     * and cast the result. An object of another type would raise ClassCastException, not
     * NmmOperationException.
     */
    @Override
    public Identity getIdentityData() throws NmmOperationException
    {
        return ((Identity) (addOn.getXmlDataObject(decodedStrings[4])));
    }

    @Override
    public Navigation getNavigationsData() throws NmmOperationException
    {
        return ((Navigation) (addOn.getXmlDataObject(decodedStrings[28])));
    }

    @Override
    public Requirements getRequirementsData() throws NmmOperationException
    {
        return ((Requirements) (addOn.getXmlDataObject(decodedStrings[29])));
    }

    @Override
    public Consolidation getConsolidationData() throws NmmOperationException
    {
        return ((Consolidation) (addOn.getXmlDataObject(decodedStrings[3])));
    }

    /**
     * The only data getter that returns the object uncast.
     */
    @Override
    public Object getImagesData() throws NmmOperationException
    {
        return (addOn.getXmlDataObject(decodedStrings[32]));
    }

    @Override
    public DecksMetaData getDecksData() throws NmmOperationException
    {
        return ((DecksMetaData) (addOn.getXmlDataObject(decodedStrings[7])));
    }

    @Override
    public Elements getElementsData() throws NmmOperationException
    {
        return ((Elements) (addOn.getXmlDataObject(decodedStrings[20])));
    }

    @Override
    public UnitViews getViewsData() throws NmmOperationException
    {
        return ((UnitViews) (addOn.getXmlDataObject(decodedStrings[12])));
    }

    @Override
    public Operations getOperationsData() throws NmmOperationException
    {
        return ((Operations) (addOn.getXmlDataObject(decodedStrings[25])));
    }

    @Override
    public Tools getToolData() throws NmmOperationException
    {
        return ((Tools) (addOn.getXmlDataObject(decodedStrings[19])));
    }

    /**
     * Decides whether a getter returns null or goes on to fetch and cache; the decision belongs
     * wholly to NmmInterfaceHelper and the add-on.
     */
    private boolean isInterfaceSupported(String interfaceName)
    {
        return (NmmInterfaceHelper.isInterfaceSupported(addOn, interfaceName));
    }
    
    /**
     * After the cache is cleared, the next getter call fetches and wraps a fresh interface from
     * the add-on.
     */
    @Override
    public void cleanup() throws NmmOperationException
    {
        interfaceCache.clear();
        // The notification feature is looked up through the add-on by key and may be absent, hence
        // the null check before unregister.
        NotificationFeatureInterface nfi = (NotificationFeatureInterface) addOn.getFeatureInterface(decodedStrings[0]);
        if (nfi != null)
        {
            nfi.unregister(null);
        }
    }
    
    
    /**
     * Returns the input's characters for unscramble to work on. When the input is shorter than two
     * characters, its first character is XORed with 19 first. Example: 'A' (65) becomes 65 ^ 19 =
     * 82, then unscramble's position-0 key turns it into 82 ^ 14 = 92.
     */
    private static char[] toScrambledChars(String data)
    {
        char[] chars = data.toCharArray();
        if (chars.length < 2)
        {
            int x = 19;
            chars[0] = (char) (chars[0] ^ x);
        }
        return chars;
    }
    
    /**
     * XORs each character with a key picked by its position modulo 5, so index 7 uses 7 % 5 = 2
     * and key 119. XOR is its own inverse, so one pass with the same keys restores the text. The
     * array passed in is changed in place.
     */
    private static String unscramble(char[] data)
    {
        String output = null;
        int base = data.length;
        char[] chars = data;
        
        for (int i = 0; i < base; i++)
        {
            int x = 0;
            switch ((i % 5))
            {
                case 0:
                    x = 14;
                    break;
                case 1:
                    x = 64;
                    break;
                case 2:
                    x = 119;
                    break;
                case 3:
                    x = 15;
                    break;
                default:
                    x = 19;
            }
            chars[i] = (char) (chars[i] ^ x);
        }
        
        // intern returns the JVM's canonical instance, so equal results share one String object.
        output = new String(chars).intern();
        return output;
    }

    /**
     * Filled once at class load, after the METHOD_ constants; every method reads entries by fixed
     * index (0 to 34, used out of order), so adding, removing or reordering entries shifts the log
     * text and data keys those methods use.
     */
    private static final String[] decodedStrings = new String[] 
    {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars(""))
    };
}
