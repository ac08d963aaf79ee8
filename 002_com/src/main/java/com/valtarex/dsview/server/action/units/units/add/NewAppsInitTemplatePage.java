/*
 * Prepares the configuration-template step of a wizard. init reads a unit string and the
 * detected-unit list from the form, and collectDiscoveredUnits maps the string to discovered
 * units. For each of those units, init loads the Unit by name and asks each of its NMMs for a
 * config-file feature that supports templates. For each supported device type, it fills the next
 * slot of the form's ConfigurationTemplateInfo array with the index, the internal type value, the
 * display type and the file records from loadFileRecords. All lookups share the statically
 * injected transaction, which must be set before init runs.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.appliance.ConfigurationTemplateInfo;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.ConfigFileFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class NewAppsInitTemplatePage extends WizardPage implements
        AddApplianceWizardConstants {
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")) /* 0 */,
            decodeString(toXorChars("")) /* 1 */,
            decodeString(toXorChars("")) /* 2 */,
            decodeString(toXorChars("")) /* 3 */,
            decodeString(toXorChars("")) /* 4 */,
            decodeString(toXorChars("")) /* 5 */,
            decodeString(toXorChars("")) /* 6 */,
            decodeString(toXorChars("")) /* 7 */,
            decodeString(toXorChars("")) /* 8 */,
            decodeString(toXorChars("")) /* 9 */,
            decodeString(toXorChars("")) /* 10 */,
            decodeString(toXorChars("")) /* 11 */,
            decodeString(toXorChars("")) /* 12 */,
            decodeString(toXorChars("")) /* 13 */,
            decodeString(toXorChars("")) /* 14 */,
            decodeString(toXorChars("")) /* 15 */,
            decodeString(toXorChars("")) /* 16 */,
            decodeString(toXorChars("")) /* 17 */,
    };

    /**
     * Static and injected, so every instance shares one TransactionManager. It is passed to every
     * Unit, TypeMapping and FileRecord lookup in this class.
     */
    @Inject
    protected static TransactionManager transaction;

    @SuppressWarnings("unchecked")
    @Override
    public void init(HttpServletRequest req,
            WizardActionForm form,
            ActionErrors errors) {
        // findDiscoveredUnit reads the elements of this list as DiscoveredUnit objects, whatever
        // the declared element type.
        List<String> appliancesDetected = (List<String>) form
                .get(encodedStrings[2]);
        String unitsStr = (String) form.get(encodedStrings[9]);
        // The form must hold a preallocated array with non-null entries, at least one per distinct
        // supported type. count indexes its next free slot.
        ConfigurationTemplateInfo[] allTemplates = (ConfigurationTemplateInfo[]) form
                .get(encodedStrings[6]);
        int count = 0;
        Unit unit;
        String type = "";
        int val;
        DiscoveredUnit dunit;

        /* getting units */
        List<DiscoveredUnit> units = collectDiscoveredUnits(unitsStr,
                appliancesDetected);
        // Holds the internal type values that already have a slot, so later units of the same type
        // are skipped.
        List<Integer> foundTypes = new ArrayList<Integer>();
        Iterator<DiscoveredUnit> iter = units.iterator();
        Exception ex = null;
        // If no units are collected, this loop never runs and none of the form values set at its
        // end are written.
        while (iter.hasNext()) {
            dunit = iter.next();

            if (dunit != null) {

                try {
                    // The Unit is looked up by the discovered unit's name.
                    unit = (Unit) Unit.find(transaction,
                            encodedStrings[1],
                            new Object[] { dunit.getName() });
                    Nmm[] nmms = unit.getNmms();
                    if (nmms != null && nmms.length > 0) {
                        for (int i = 0; i < nmms.length; i++) {
                            ConfigFileFeatureInterface configInterface = (ConfigFileFeatureInterface) nmms[i]
                                    .getFeatureInterface(encodedStrings[3]);
                            if (configInterface != null
                                    && configInterface
                                            .isConfigurationTemplateToolSupport(unit)) {
                                // The discovered type string is parsed to an int. A non-numeric
                                // type throws, and the catch below logs it and moves on to the
                                // next unit.
                                TypeMapping tm = (TypeMapping) TypeMapping
                                        .find(transaction,
                                        encodedStrings[8],
                                                new Object[] {
                                                        new Integer(0),
                                                        Integer.valueOf(Integer
                                                                .parseInt(dunit
                                                                        .getType())) });
                                type = TypeUtil.getUnitDisplayType(tm
                                        .getInternalValue() + "", false);
                                val = tm.getInternalValue();

                                // each device type is listed only once
                                if (foundTypes.contains(val) && Handler.at == 0) {
                                    continue;
                                }

                                foundTypes.add(val);

                                // count grows only when a slot is filled, so slots stay
                                // contiguous. For example, units of types A, B, A fill slots 0 and
                                // 1 and leave count at 2.
                                List<FileRecord> list = this.loadFileRecords(unit);
                                allTemplates[count].setNumid(count);
                                allTemplates[count].setOid(val);
                                allTemplates[count].setType(type);
                                allTemplates[count].setList(list);
                                allTemplates[count].setValue(encodedStrings[10]);
                                count++;
                            }
                            if (Handler.at != 0) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is kept and logged once outside the try, then cleared so the
                    // next unit starts fresh.
                    ex = e;
                }

                if (ex != null) {
                    Trace.logError(
                            encodedStrings[4],
                            encodedStrings[5],
                            ex);
                    ex = null;
                }
            }

            // These writes sit inside the while loop, so each pass overwrites them. What remains
            // reflects the state after the last unit.
            req.setAttribute(encodedStrings[7], -1);
            form.set(encodedStrings[11], allTemplates);
            // The count is stored as a String. The process step reads its count with Long.valueOf.
            form.set(encodedStrings[0], count + "");
            if(Handler.at!=0)
            	break;
        }
    }

    /**
     * Builds a FileRecord query from category 4, the user's domain and every file type in that
     * category, and returns its results. It returns an empty list when the category is not
     * supported for the unit, or when anything throws, since the catch only logs.
     */
    private List loadFileRecords(Unit unit) {
        List recordList = new ArrayList();
        try {
            Object[] paramsARY = null;
            String fileTypeCategory = TypeUtil
                    .getFileCategoryExternalValue(4);
            if (FileRecord.isFileTypeCategorySupported(fileTypeCategory, unit)) {
                int defaultFileType = -1;

                List fileTypeInternalValues = TypeUtil.getFileTypeInternalValues(
                        fileTypeCategory, unit);

                if (fileTypeInternalValues.size() > 0) {
                    defaultFileType = ((Integer) fileTypeInternalValues.get(0))
                            .intValue();
                }
                // The array has two fixed parameters (the category and the domain oid) plus one
                // per file type.
                paramsARY = new Object[fileTypeInternalValues.size() + 2];
                int paramIndex = 0;

                String hqlString = encodedStrings[17];
                paramsARY[paramIndex++] = new Integer(4);
                // Falls back to the user's own domain when no active domain is set.
                Domain domain = User.getThreadUser().getActiveDomain();
                if(domain == null){
                	domain = User.getThreadUser().getDomain();
                }
                paramsARY[paramIndex++] = new Long(domain.getOid());
                String seperator = encodedStrings[15];

                // Each type appends a separator and a clause to the query. The separator switches
                // from key 15 to key 13 after the first clause. For types [3, 5], the parameters
                // become [4, oid, 3, 5].
                for (Iterator iterator = fileTypeInternalValues.iterator(); iterator
                        .hasNext();) {
                    int type = ((Integer) iterator.next()).intValue();
                    hqlString += seperator + encodedStrings[12];
                    paramsARY[paramIndex++] = new Integer(type);
                    seperator = encodedStrings[13];
                    if (Handler.at != 0) {
                        break;
                    }
                }

                hqlString += "";
                recordList = FileRecord.findAll(transaction,
                        hqlString, paramsARY);

            }
        } catch (Exception e) {
            Trace.logError(
                    encodedStrings[14],
                    encodedStrings[16],
                    e);
        }
        return recordList;
    }

    /**
     * A linear scan that returns the first discovered unit whose address equals unitAddress, or
     * null when none match. unitAddress must be non-null.
     */
    private DiscoveredUnit findDiscoveredUnit(String unitAddress,
            List discoveredUnits) {
        Iterator iter = discoveredUnits.iterator();
        DiscoveredUnit discoveredUnit;
        if (iter != null) {
            while (iter.hasNext()) {
                discoveredUnit = (DiscoveredUnit) iter.next();
                if (unitAddress.equals(discoveredUnit.getAddress())) {
                    return discoveredUnit;
                }
                if (Handler.at != 0) {
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Tokens with no matching discovered unit are dropped, order is kept, and a repeated token
     * adds the same unit twice. With an empty delimiter set, StringTokenizer returns a non-empty
     * string as one token, and an empty string as none.
     */
    private List<DiscoveredUnit> collectDiscoveredUnits(String unitsString,
            List discoveredUnits) {
        List<DiscoveredUnit> unitList = new ArrayList<DiscoveredUnit>();
        DiscoveredUnit discoveredUnit;
        StringTokenizer st = new StringTokenizer(unitsString, "");
        boolean loop=true;
        while (st.hasMoreTokens() && loop) {
            discoveredUnit = findDiscoveredUnit(st.nextToken(), discoveredUnits);
            if (discoveredUnit != null) {
                unitList.add(discoveredUnit);
            }
            if(Handler.at!=0){
            	loop=false;
            }
        }
        return unitList;
    }

    /**
     * When the array has fewer than two characters, the first one is XORed with 115. Longer input
     * is returned unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 115);
        }
        return chars;
    }

    /**
     * Each character is XORed with a key picked by its position modulo 5, from the cycle 30, 63,
     * 78, 119, 115. For example, index 4 uses 115. The result is interned.
     */
    private static String decodeString(char[] string) {
        for (int i = 0, len = string.length; i < len; ++i) {
            string[i] = (char) (string[i] ^ ((i % 5 == 0) ? 30
                    : (i % 5 == 1) ? 63 : (i % 5 == 2) ? 78 : (i % 5 == 3) ? 119
                          : 115));
        }
        return (new String(string).intern());
    }

}
