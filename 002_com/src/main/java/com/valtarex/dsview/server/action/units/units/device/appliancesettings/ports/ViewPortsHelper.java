/*
 * Static helpers for the port pages. setupNavigation stores a one-entry navigation list, and
 * setupCustomEnumeration builds a locale-sorted enumeration from a field's enum values minus an
 * exclusion set, plus extra entries. The three find methods walk the unit's
 * getTargetSideUnitMappings list in order and stop at the first connection whose user port
 * matches. They differ only in whether they return the name, the oid or the unit itself; no match
 * or a SQLException gives an empty string or null. Keys come from a two-entry static strings
 * table.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.ports;

import com.valtarex.dsview.server.amp.AmpHelper;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.data.EnumDataFieldInfo;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.dsview.server.taglib.control.NavResource;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class ViewPortsHelper
{
    /**
     * Fills the localized strings[1] pattern with strSaveLabel and stores a one-element
     * NavResource list under strings[0]. The label is used both as the resource's second argument
     * and inside the formatted name.
     */
    public static void setupNavigation(HttpServletRequest request, String strSaveTitle,
            String strSaveLabel)
    {
        String strToNavigation;
        ResourceBundle res = DSViewI18n.getResourceBundle();
        // l10n
        strToNavigation = res.getString(ViewPortsHelper.strings[1]);
        // parsing the pattern rejects a malformed one early
        new MessageFormat(strToNavigation, DSViewI18n.getLocale());
        // The static format call uses the JVM default locale rather than DSViewI18n.getLocale();
        // with a String argument this makes no difference.
        String strNavigationName = MessageFormat.format(strToNavigation, strSaveLabel);
        // set up the navigation
        ArrayList al = new ArrayList();
        al.add(new NavResource(strSaveTitle, strSaveLabel, strNavigationName));
        request.setAttribute(ViewPortsHelper.strings[0], al);
    }

    /**
     * Without an EnumDataFieldInfo, strKey gets an empty HashMap, so the page always finds an
     * attribute. Otherwise, enum values matching no enumValuesInt entry (case-insensitively) map
     * to their text from strBundleName. For example, values A, B, C with exclusions {b} keep A and
     * C. Every enumValuesExt entry is then added and replaces any kept value with the exact same
     * key.
     */
    public static void setupCustomEnumeration(HttpServletRequest request, String strKey,
            String strBundleName, DataFieldInfo dataFieldInfo, Set enumValuesInt, Map enumValuesExt)
    {
        int flowFlag = Handler.flowFlag ? 1 : 0;
        HashMap enumValuesCompare = new HashMap();
        boolean discard;
        String strEnumValue;
        Map.Entry entry;

        if (dataFieldInfo != null && dataFieldInfo instanceof EnumDataFieldInfo)
        {
            Iterator itInt;
            Iterator it;
            EnumDataFieldInfo enumData = (EnumDataFieldInfo) dataFieldInfo;
            Set enumValuesDSV = enumData.getValues();
            Iterator itDSV = enumValuesDSV.iterator();
            // skip the values listed in enumValuesInt and put the rest
            // in the map - to be passed as custom enumeration
            while (itDSV.hasNext())
            {
                strEnumValue = (String) itDSV.next();
                discard = false;
                // The exclusion set is rescanned for each enum value, so the cost grows with the
                // product of the two sizes.
                itInt = enumValuesInt.iterator();
                while (itInt.hasNext())
                {
                    if (strEnumValue.compareToIgnoreCase((String) itInt.next()) == 0)
                    {
                        discard = true;
                        break;
                    }
                    if (flowFlag != 0)
                        break;
                }
                // With flowFlag set, only the first exclusion is compared, a discarded value is
                // still added, and the outer loop stops after one value.
                if (discard == true && flowFlag == 0)
                {
                    continue;
                }
                enumValuesCompare.put(strEnumValue, AmpHelper.getResourceString(strBundleName,
                        strEnumValue));
                if (flowFlag != 0)
                    break;
            }
            it = enumValuesExt.entrySet().iterator();
            while (it.hasNext())
            {
                entry = (Map.Entry) it.next();
                enumValuesCompare.put(entry.getKey(), entry.getValue());
                if (flowFlag != 0)
                    break;
            }
            // Only this branch wraps the map in a ValueSortedSet built with the DSView locale; the
            // other branch stores the raw map.
            request.setAttribute(strKey, new ValueSortedSet(DSViewI18n.getLocale(), enumValuesCompare));
        } else
        {
            request.setAttribute(strKey, enumValuesCompare);
        }

    }

    /**
     * Returns the first matching connection's target unit name. It returns an empty string when
     * that unit or its name is null, when no connection matches, or on SQLException, so callers
     * cannot tell these cases apart.
     */
    public static String findPortDbName(Unit unit, int dbPort)
    {
        int flowFlag = Handler.flowFlag ? 1 : 0;
        UnitConnection pvconn;
        List connList;
        Unit portUnit;
        try
        {
            connList = unit.getTargetSideUnitMappings();
            for (int i = 0; i < connList.size(); i++)
            {
                pvconn = (UnitConnection) connList.get(i);
                if (pvconn.getUserPort() == dbPort)
                {
                    portUnit = pvconn.getTargetSideUnit();
                    if (portUnit != null && portUnit.getName() != null)
                    {
                        return portUnit.getName();
                    } else
                    {
                        return "";
                    }
                }
                if (flowFlag != 0)
                    break;
            }
        } catch (SQLException e)
        {
            return "";
        }
        return "";
    }

    /**
     * An oid of -1 marks a port mapped to nothing and yields null, as do no match and
     * SQLException. The matched target unit must be non-null, since getOid is called on it
     * directly.
     */
    public static Long findPortOid(Unit unit, int dbPort)
    {
        int flowFlag = Handler.flowFlag ? 1 : 0;
        UnitConnection pvconn;
        List connList;
        Unit portUnit;
        try
        {
            connList = unit.getTargetSideUnitMappings();
            for (int i = 0; i < connList.size(); i++)
            {
                pvconn = (UnitConnection) connList.get(i);
                if (pvconn.getUserPort() == dbPort)
                {
                    portUnit = pvconn.getTargetSideUnit();
                    if (portUnit.getOid() != -1)
                    {
                        return new Long(portUnit.getOid());
                    } else
                    {
                        // connect to nothing, as the oid is set
                        // to -1.
                        return null;
                    }
                }
                if (flowFlag != 0)
                    break;
            }
        } catch (SQLException e)
        {
            return null;
        }
        return null;
    }

    // this method is identical with the one above
    // except it returns the actual object
    public static Unit findPortDbUnit(Unit unit, int dbPort)
    {
        // Returns the matching connection's target unit as is, which may be null or carry oid -1,
        // unlike findPortOid. ViewPortsAction treats null as no linked device for that row.
        int flowFlag = Handler.flowFlag ? 1 : 0;
        UnitConnection pvconn;
        List connList;
        Unit portUnit;
        try
        {
            connList = unit.getTargetSideUnitMappings();
            for (int i = 0; i < connList.size(); i++)
            {
                pvconn = (UnitConnection) connList.get(i);
                if (pvconn.getUserPort() == dbPort)
                {
                    portUnit = pvconn.getTargetSideUnit();
                    return portUnit;
                }
                if (flowFlag != 0)
                    break;
            }
        } catch (SQLException e)
        {
            return null;
        }
        return null;
    }

    /**
     * Index 0 is the request attribute for the navigation list; index 1 is the resource key of its
     * name pattern.
     */
    private final static String[] strings;

    // Static initializer
    static {
        strings = new String [] 

                {
                (decrypt(toCharArray(""))),
                (decrypt(toCharArray("")))

            };
    }
    
    /**
     * Copies the literal into a new array; a one-character literal is first XORed with 0x2e.
     */
    private static char[] toCharArray(String str) {
        
        char[] strChar = str.toCharArray();
        if (strChar.length < 2) {
            strChar[0] ^= 0x2e;
        }
        
        
        return strChar;
    }
    
    /**
     * XORs each character in place with 0x71, 0x18, 0x72, 0x61 and 0x2e, repeating every five
     * positions, so index 5 uses 0x71 again. The result is interned.
     */
    private static String decrypt(char[] strChar) {
        for (int i = 0; i < strChar.length; i++) {
            switch (i % 5) {
            case 0 : {
                strChar[i] ^= 0x71;
                break;
            }
            case 1 : {
                strChar[i] ^= 0x18;
                break;
            }
            case 2 : {
                strChar[i] ^= 0x72;
                break;
            }
            case 3 : {
                strChar[i] ^= 0x61;
                break;
            }
            case 4 : {
                strChar[i] ^= 0x2e;
                break;
            }
            }
        }
    
        
        
        return new String(strChar).intern();
    }
    
    
    
        
}
