package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.external.nmmapi.ConfigManagementInterface;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmInterfaceHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.NmmExceptionHelper;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.mapping.MapHelper;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The AddOnDataSupport will provide support to get add on information for DSView Appliance.
 * It will share Nmm object (adapter) from caller name and get the add on related information
 * from Nmm object (adapter). The implementation is depends on Nmm object (adapter).
 */
public class AddOnDataSupport implements DataFeatureInterface
{
    // The NMM object (adapter)
    protected Nmm m_nmm;
    private static final String[] strings = { decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")), decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")) };

    private AddOnDataSupport()
    {
        // we force caller pass the parameters for AddOnDataSupport constructor
    }

    private AddOnDataSupport(Nmm nmm)
    {
        m_nmm = nmm;
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFeatureInterface#init(com.valtarex.dsview.server.service.nmm.Nmm, org.w3c.dom.Element)
     */
    @Override
    public void init(Nmm nmm, Element nmmEl_p) throws ExceptionRequestFailed
    {
        Trace.logInfo(strings[26], strings[25]);
    }

    /**
     * <ul>
     * <li>Create a new AddOnDataSupport object</li>
     * <li>It will share Nmm object (adapter) from caller name and set the Nmm object (adapter) to it</li>
     * <li>The implementation is depends on Nmm object (adapter). To avoid caller don't know how to use the Nmm object (adapter),
     * only return the newly created AddOnDataSupport object if the specific method is supported</li>
     * </ul>
     */
    public static DataFeatureInterface createFeature(Nmm nmm)
    {
        if (!NmmInterfaceHelper.isMethodSupported(nmm, ConfigManagementInterface.class, strings[19]))
        {
            String error = strings[18];
            DebugHelper.showInfoMsg(nmm, strings[20], error);
            return null;
        }

        // OK, the method is supported, then create the specific object
        return new AddOnDataSupport(nmm);
    }

    /**
     * @see com.valtarex.dsview.server.service.nmm.DataFeatureInterface#get(com.valtarex.dsview.server.model.Unit, java.lang.String)
     */
    @Override
    public Object get(Unit unit, String name) throws NmmOperationException
    {
        if (name.equals(strings[24]))
        {
            return queryAddOnStatus(unit, name);
        }
        throw new NmmOperationException(strings[23]);
    }

    /**
     * <ul>
     * <li>Get add on status data of the unit</li>
     * </ul>
     */
    private String queryAddOnStatus(Unit unit, String name) throws NmmOperationException
    {
        try
        {
            ConfigManagementInterface itf = NmmInterfaceHelper.getConfigManagementInterface(m_nmm);
            if (itf == null)
            {
                return null;
            }

            // getData
            NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(m_nmm, unit);
            Map objectIdentifiers = nmmUnitInfo.getData();
            List<String> attributes = new ArrayList<String>();
            attributes.add(strings[30]);
            Map dsvData = itf.getData(objectIdentifiers, objectIdentifiers, attributes);
            if (dsvData == null)
            {
                return null;
            }
            Boolean flagValue = MapHelper.getMapValueAsBoolean(dsvData, strings[28], Boolean.FALSE);
            if (flagValue)
            {
                return strings[29];
            }
            return strings[31];
        } catch (DSViewException e)
        {
            String errorMessage = strings[32];
            DebugHelper.showErrorMsg(m_nmm, strings[33], errorMessage, e);
            throw NmmExceptionHelper.nmmException(errorMessage, e);
        }
    }

    /**
     * <ul>
     * <li>Get and return add on information data as a map.</li>
     * </ul>
     */
    @Override
    public Map get(Unit unit, Set values) throws NmmOperationException
    {
        // see if any of the requested keys needs data from the unit
        boolean bDSV = false;
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            String value = (String) iterator.next();
            if (value.equals(strings[1]) || value.equals(strings[9]) || value.equals(strings[13]))
            {
                bDSV = true;
                break;
            }
        }

        Map map = new HashMap();
        if (bDSV)
        {
            List<String> attributes = new ArrayList<String>();
            attributes.add(strings[14]);

            NmmUnitInfo nmmUnitInfo = new NmmUnitInfo(m_nmm, unit);

            // get the data
            try
            {
                Map dsvData = null;
                ConfigManagementInterface itf = NmmInterfaceHelper.getConfigManagementInterface(m_nmm);
                Map objectIdentifiers = nmmUnitInfo.getData();
                if (itf != null)
                {
                    dsvData = itf.getData(objectIdentifiers, objectIdentifiers, attributes);
                }
                if (dsvData == null)
                {
                    String errorMessage = strings[2];
                    DebugHelper.showInfoMsg(m_nmm, strings[3], errorMessage);
                    throw new NmmOperationException(strings[15] + errorMessage);
                }

                if (!MapHelper.isDataClassification(dsvData))
                {
                    String errorMessage = strings[6];
                    DebugHelper.showInfoMsg(m_nmm, strings[4], errorMessage);
                    throw new NmmOperationException(strings[7] + errorMessage);
                }

                Map subMap = MapHelper.getMapValueAsMap(dsvData, strings[16], null);
                if (subMap != null && subMap.size() > 0)
                {
                    Map listMap = new HashMap();
                    int num = 0;
                    Integer counter;

                    String firstStr = MapHelper.getMapValueAsString(subMap, strings[11], null);
                    if (firstStr != null)
                    {
                        num += 1;
                        counter = new Integer(num);
                        listMap.put("" + num + "", firstStr);
                        map.put(strings[12], counter);
                    }
                    String secondStr = MapHelper.getMapValueAsString(subMap, strings[10], null);
                    if (secondStr != null)
                    {
                        num += 1;
                        counter = new Integer(num);
                        listMap.put("" + num + "", secondStr);
                        map.put(strings[0], counter);
                    }

                    if (listMap.size() > 0)
                        map.put(strings[17], listMap);
                }
            } catch (DSViewException e)
            {
                String errorMessage = strings[8];
                DebugHelper.showErrorMsg(m_nmm, strings[5], errorMessage, e);
                throw NmmExceptionHelper.nmmException(errorMessage, e);
            }
        }
        return map;
    }

    /**
     * It's not supported currently.
     *
     * @see com.valtarex.dsview.server.service.nmm.DataFeatureInterface#set(com.valtarex.dsview.server.model.Unit, java.lang.String, java.lang.Object)
     */
    @Override
    public void set(Unit unit, String key, Object obj) throws NmmOperationException
    {
        throw new NmmOperationException(strings[27]);
    }

    /**
     * It's not supported currently.
     *
     * @see com.valtarex.dsview.server.service.nmm.DataFeatureInterface#set(com.valtarex.dsview.server.model.Unit, java.util.Map)
     */
    @Override
    public void set(Unit unit, Map map) throws NmmOperationException
    {
        throw new NmmOperationException(strings[21]);
    }

    /**
     * It's not supported currently.
     *
     * @see com.valtarex.dsview.server.service.nmm.DataFeatureInterface#getFieldInfo(com.valtarex.dsview.server.model.Unit, java.lang.String)
     */
    @Override
    public DataFieldInfo getFieldInfo(Unit unit, String key) throws NmmOperationException
    {
        throw new NmmOperationException(strings[22]);
    }

    private static char[] toXorChars(String s)
    {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2)
            xorChars[0] ^= ':';
        return xorChars;
    }

    private static String decodeXorChars(char[] xorChars)
    {
        char[] chars = xorChars;
        int size = chars.length;
        for (int i = 0; i < size; i++)
        {
            chars[i] ^= switch (i % 5)
            {
                case 0:
                    yield '\u007F';
                case 1:
                    yield 'b';
                case 2:
                    yield 'n';
                case 3:
                    yield '\u000E';
                default:
                    yield ':';
            };
        }
        return new String(chars).intern();
    }
}
