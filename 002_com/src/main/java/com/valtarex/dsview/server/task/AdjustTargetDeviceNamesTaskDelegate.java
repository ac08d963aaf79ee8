/*
 * Runs the per-unit step of a task that adjusts a unit's target device names. processProperty
 * sorts incoming key/value pairs and keeps the unit-specific ones in propertyMap. processUnit then
 * requires three things before calling adjustUnitNames: the unit has NMMs, one of them offers a
 * control feature that supports the needed operation, and the user passes two rights checks.
 * adjustUnitNames wraps the unit's stored entry and the user in an info map for a name adjuster
 * from TargetDeviceNameAdjusterFactory, and turns the adjuster's per-unit result code into a
 * status and a boolean. Every exit path posts a status message for the unit through
 * updateUnitStatus.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.unitstatus.unitsync.TargetDeviceNameAdjusterFactory;
import com.valtarex.dsview.server.service.unitstatus.unitsync.TargetDeviceNameAdjusterInterface;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class AdjustTargetDeviceNamesTaskDelegate extends
        UnitProcessingTaskDelegate
{
    /*
     * Instance variables
     */
    private final String nameKeyOne = AdjustTargetDeviceNamesTaskDelegate.strings[0];
    /**
     * Instance initializers like this read the static strings table. Class initialization fills
     * that table before any instance exists, so its position further down the class does not
     * matter.
     */
    private final String nameKeyTwo = AdjustTargetDeviceNamesTaskDelegate.strings[1];
    private String firstPropertyValue = "";
    private String secondPropertyValue = "";
    /**
     * Holds every property that processProperty does not route to the two fields. adjustUnitNames
     * looks up the unit's entry here by its oid as decimal text, and gets null when nothing was
     * stored under that key.
     */
    private Map propertyMap = new HashMap();

    @Override
    protected boolean processUnit(Unit unit, User user)
    {
        Trace.logInfo(AdjustTargetDeviceNamesTaskDelegate.strings[30],
                AdjustTargetDeviceNamesTaskDelegate.strings[18]);

        boolean hasControlFeature = false;
        Nmm[] nmms = unit.getNmms();
        // A null array means no NMM is attached, so the unit is rejected at once with a status
        // message and no feature lookup is attempted.
        if (nmms == null)
        {
            // no nmms...
            String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[34],
                                                  null);
            updateUnitStatus(unit.getOid(), sMessage);
            return false;
        }
        // Scans the NMMs in order and stops at the first one whose control feature exists and
        // supports the operation for this unit. An NMM that lacks the feature is simply skipped.
        for (int i = 0; i < nmms.length; i++)
        {
            Nmm nmm = nmms[i];
            ControlFeatureInterface controlFeature = (ControlFeatureInterface) nmm.getFeatureInterface(AdjustTargetDeviceNamesTaskDelegate.strings[13]);
            try
            {
                if (null != controlFeature
                        && controlFeature.isOperationSupported(AdjustTargetDeviceNamesTaskDelegate.strings[26],
                                                               unit))
                {
                    Trace.logInfo(AdjustTargetDeviceNamesTaskDelegate.strings[20],
                                  AdjustTargetDeviceNamesTaskDelegate.strings[25]
                                          + nmm.toString());
                    hasControlFeature = true;
                    break;
                }
            } catch (NmmOperationException e)
            {
                // A failure while querying one NMM is only logged, so the scan moves on to the
                // next NMM instead of abandoning the unit.
                Trace.logError(AdjustTargetDeviceNamesTaskDelegate.strings[23],
                               AdjustTargetDeviceNamesTaskDelegate.strings[27],
                               e);
            }
        }
        // Reached when no NMM qualified, including the case where every query threw. The unit is
        // rejected with its own status message.
        if (!hasControlFeature)
        {
            Trace.logInfo(AdjustTargetDeviceNamesTaskDelegate.strings[14],
                          AdjustTargetDeviceNamesTaskDelegate.strings[21]);
            String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[33],
                                                  null);
            updateUnitStatus(unit.getOid(), sMessage);
            return false;
        }
        // check permissions
        if (!checkRights(unit, user, 3)
                || !checkRights(unit, user, 2))
        {
            // Both checkRights calls, with levels 3 and 2, must succeed. Failing either one
            // rejects the unit before any name is touched.
            Trace.logInfo(AdjustTargetDeviceNamesTaskDelegate.strings[31],
                          AdjustTargetDeviceNamesTaskDelegate.strings[28]);
            String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[22],
                                                  null);
            updateUnitStatus(unit.getOid(), sMessage);
            return false;
        }

        try
        {
            Trace.logInfo(AdjustTargetDeviceNamesTaskDelegate.strings[35],
                          AdjustTargetDeviceNamesTaskDelegate.strings[24]);
            // A progress status is posted before the adjustment starts, so the unit shows activity
            // even if adjustUnitNames later throws.
            String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[19],
                                                  null);
            updateUnitStatus(unit.getOid(), sMessage);
            // The boolean returned here is the outcome for this unit. The catch blocks below only
            // post a status and fall through to return false.
            return adjustUnitNames(unit, user);
        } catch (SQLException e)
        {
            Trace.logError(AdjustTargetDeviceNamesTaskDelegate.strings[29],
                           AdjustTargetDeviceNamesTaskDelegate.strings[12],
                           e);
            // Database and NMM failures each get a distinct status message, so the unit status
            // tells the two causes apart.
            String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[16],
                                                  null);
            updateUnitStatus(unit.getOid(), sMessage);
        } catch (NmmOperationException e)
        {
            Trace.logError(AdjustTargetDeviceNamesTaskDelegate.strings[32],
                           AdjustTargetDeviceNamesTaskDelegate.strings[17],
                           e);
            String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[15],
                                                  null);
            updateUnitStatus(unit.getOid(), sMessage);
        }
        return false;
    }

    @Override
    protected void processProperty(String key, String value)
    {
        // Every property is logged with its key and value before it is routed.
        Trace.logInfo(AdjustTargetDeviceNamesTaskDelegate.strings[9],
                      AdjustTargetDeviceNamesTaskDelegate.strings[7]
                              + key
                              + AdjustTargetDeviceNamesTaskDelegate.strings[8]
                              + value);
        // Two reserved keys go to dedicated fields. Any other key lands in propertyMap, and a
        // repeated key overwrites the earlier value.
        if (key.equals(AdjustTargetDeviceNamesTaskDelegate.strings[10]))
        {
            firstPropertyValue = value;
        }
        else if (key.equals(AdjustTargetDeviceNamesTaskDelegate.strings[11]))
        {
            secondPropertyValue = value;
        }
        else
        {
            propertyMap.put(key, value);
        }
    }

    private boolean adjustUnitNames(Unit unit, User user) throws SQLException,
            NmmOperationException
    {
        // nameMap is the info map the adjuster reads: one entry holds unitMap and another holds
        // the requesting user.
        Map nameMap = new HashMap();
        Map unitMap = new HashMap();
        nameMap.put(AdjustTargetDeviceNamesTaskDelegate.strings[4], unitMap);
        nameMap.put(AdjustTargetDeviceNamesTaskDelegate.strings[5], user);
        // The unit is keyed by its oid in decimal text, so oid 1234 becomes "1234". The same key
        // is used for the propertyMap lookup, for unitMap and for reading the nested result map.
        String key = Long.toString(unit.getOid());
        unitMap.put(key, (String) propertyMap.get(key));
        // A fresh adjuster is created for each call and must be given the info map through
        // setInfoMap before adjustNames runs.
        TargetDeviceNameAdjusterInterface nameAdjuster = TargetDeviceNameAdjusterFactory.getInstance().createSimpleTargetDeviceNameAdjuster();

        nameAdjuster.setInfoMap(nameMap);
        Map resultMap = nameAdjuster.adjustNames();
        if (resultMap != null)
        {
            // The result map carries a nested map from unit key to an Integer result code.
            Map unitResultMap = (Map) resultMap.get(AdjustTargetDeviceNamesTaskDelegate.strings[3]);
            if (unitResultMap != null)
            {
                int resultCode = ((Integer) unitResultMap.get(key)).intValue();
                // The status text is a fixed prefix followed by the numeric code, so code 3 gives
                // the prefix plus "3". It is posted whether or not the code is zero.
                String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[2]
                                                              + resultCode,
                                                      null);
                updateUnitStatus(unit.getOid(), sMessage);
                // Only code 0 counts as success; any other code makes the method return false.
                if (resultCode == 0)
                {
                    // we succeeded
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        // some sort of definite failure case
        String sMessage = Utils.formatMessage(AdjustTargetDeviceNamesTaskDelegate.strings[6],
                                              null);
        // Reached when the adjuster returns no result map or no nested unit map, and posts a
        // generic failure status.
        updateUnitStatus(unit.getOid(), sMessage);
        return false;
    }

    /**
     * Table of keys and messages indexed throughout the class. Each entry is built once at class
     * initialization by passing a literal through toXorChars and then decodeString.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), };

    /**
     * Changes only inputs shorter than two chars, XORing their first char with 13; longer inputs
     * come back as the plain char array. 13 is the same key decodeString applies at indices 4, 9
     * and so on.
     */
    private static char[] toXorChars(String s)
    {
        char[] cc = s.toCharArray();

        if (cc.length < 2)
        {
            cc[0] = (char) (cc[0] ^ 13);
            return cc;
        }

        return cc;

    }

    /**
     * XORs each char with a key chosen by its index modulo 5: 42, 34, 77 and 66 for remainders 0
     * to 3, and 13 for remainder 4. For example, index 7 gives remainder 2 and key 77. The passed
     * array is changed in place, and the result is interned so equal entries share one instance.
     */
    private static String decodeString(char[] cc)
    {
        char[] cs = cc;
        for (int i = 0, n = cs.length; i < n; i++)
        {
            char c = cs[i];
            switch (i % 5)
            {
                default:
                    c = (char) (c ^ 13);
                    break;
                case 0:
                    c = (char) (c ^ 42);
                    break;
                case 1:
                    c = (char) (c ^ 34);
                    break;
                case 2:
                    c = (char) (c ^ 77);
                    break;
                case 3:
                    c = (char) (c ^ 66);
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
