/*
 * Turns discovered devices into stored units for one wizard step. action reads a list of
 * discovered devices and a string of addresses from the form. For each address it opens a
 * transaction and matches the address to a device with findUnitByAddress. It skips devices whose
 * address the database already holds, renames a device whose name is taken, and adds the rest with
 * their connected children through UnitHelper. Devices whose add throws an NMM or license error
 * are gathered into one message built by joinUnitNames, and that case returns its own forward;
 * otherwise the forward depends on whether an added unit's NMM supports the configuration template
 * tool. Every form, trace and message key used comes from the strings table filled in the static
 * block.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.nmm.ConfigFileFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/*
 * This class is used to add one or more devices discovered with NMMs
 */
public class DiscoverAddAppsPage extends WizardPage implements
        AddApplianceWizardConstants {

    /**
     * Guice fills a static field only through static injection. action copies it into tm and runs
     * one begin/end pair on it for each address token.
     */
    @Inject
    protected static TransactionManager transaction;

    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {

        Trace.logInfo(strings[33], strings[36]);

        // Set once any added unit has an NMM whose config-file feature reports template tool
        // support. Once it is true, later devices skip that check. It picks the final forward only
        // when no unit was ignored.
        boolean handle = false;

        Boolean force = (Boolean) form.get(strings[37]);
        Boolean ignoreDuplicates = (Boolean) form.get(strings[5]);
        Trace.logInfo(strings[23], ignoreDuplicates + "");
        // Kept unless the form field at strings[0] is non-null. In that case the value at
        // strings[9] is parsed instead, so a non-numeric value there makes parseInt throw
        // NumberFormatException out of action.
        int maxChildren = 1024;

        if (form.get(strings[0]) != null) {
            maxChildren = Integer.parseInt(form.get(strings[9]).toString());
            Trace.logInfo(strings[14], maxChildren + "");
        }
        String groupsList = (String) form.get(strings[10]);
        // Passed unchanged to addConnectedDevicesBySize for every device; nothing in this method
        // sets it to false.
        boolean addChildren = true; // should children be added
        boolean force2 = false;

        // A missing flag counts as false; ignoreDuplicates below is handled the same way.
        if (null != force) {
            force2 = force.booleanValue();
        }

        boolean ignoreDuplicates2 = false;

        if (null != ignoreDuplicates) {
            ignoreDuplicates2 = ignoreDuplicates.booleanValue();
        }

        ArrayList devices = (ArrayList) form.get(strings[16]);
        String selectedDevices = (String) form.get(strings[30]);
        ArrayList addedDevices = new ArrayList();
        // Keyed and valued by device name, so two failing devices that share a name appear only
        // once in the report.
        HashMap ignoredUnits = new HashMap();

        // Both the device list and the address string must be present. Otherwise nothing is added,
        // an error chosen by the connectivity type field is recorded, and strings[11] is returned.
        if (null != devices && null != selectedDevices) {
            TransactionManager tm = transaction;
            // Fetched once and reused for every device in the loop.
            List connTypesDoNotAddTds = UnitHelper
                    .getConnTypesDoNotAddTds(form);

            StringTokenizer st = new StringTokenizer(selectedDevices,
                    "");

            while (st.hasMoreTokens()) {

                // Each address gets its own transaction, begun here and ended in finally. An SQL
                // failure on one device therefore affects only that transaction, and the loop goes
                // on to the next address.
                try {
                    tm.begin();
                    String deviceAddress = st.nextToken();
                    DiscoveredUnit matchedDevice = findUnitByAddress(
                            deviceAddress, devices);

                    // Runs even when no device matched. An address with no match, or one already
                    // in the database, is passed over without adding any error.
                    boolean devDupFoundInDb = UnitHelper
                            .checkDbForUnitByAddress(deviceAddress, tm);

                    if (null != matchedDevice && !devDupFoundInDb) {
                        // rename the unit if there is a duplicate name in the
                        // DB
                        Object duplicateUnit = Unit.find(tm,
                                strings[4],
                                new Object[] { matchedDevice.getName() });
                        if (duplicateUnit != null) {
                            // a unit with this name already exists
                            // rename unit to a name we trust isn't a duplicate
                            String newName = UnitHelper.generateNewName(
                                    matchedDevice.getName(), tm);
                            matchedDevice.setProperty(strings[22], newName);
                        }
                        // drop the connections of type 11 before adding
                        matchedDevice
                                .removeConnectionsByType(11);

                        // The list is handed to addConnectedDevicesBySize and then read by
                        // applyGroupInheritance and logUnitAddedEvent. Clearing it first keeps
                        // entries from earlier devices out of this device's inheritance and event
                        // log.
                        addedDevices.clear();
                        try {

                            // Passed to addConnectedDevicesBySize and then, with the form's groups
                            // string, to applyGroupInheritance, so both calls work on the same
                            // collection for this device.
                            ArrayList groupsListOids = new ArrayList();
                            UnitElementViewNode view = (UnitElementViewNode) form
                                    .get(strings[12]);

                            // The empty HashSet and HashMap are new for each device. The last
                            // argument looks up add-on options from the form by the device's type.
                            Unit newUnit = UnitHelper
                                    .addConnectedDevicesBySize(matchedDevice,
                                            null, tm, addedDevices,
                                            new HashSet(), connTypesDoNotAddTds,
                                            new HashMap(), addChildren, force2,
                                            true, false, true,
                                            ignoreDuplicates2, maxChildren,
                                            view, groupsListOids, AddOnSupport
                                                    .getOptionsForNmmName(form,
                                                            matchedDevice
                                                                    .getType()));
                            UnitHelper.applyGroupInheritance(addedDevices,
                                    groupsListOids, groupsList,
                                    tm);

                            if (!handle) {
                                // UNIT was added ... is it
                                // supported by the configuration template tool
                                // of one of its NMMs? If so, the other forward
                                // is returned at the end
                                try {
                                    Nmm[] newUnitNmms = newUnit.getNmms();
                                    if (null != newUnitNmms
                                            && newUnitNmms.length > 0) {
                                        // The loop does not stop at a match; one supporting NMM is
                                        // enough to set handle.
                                        for (int i = 0; i < newUnitNmms.length; i++) {
                                            ConfigFileFeatureInterface cfi = (ConfigFileFeatureInterface) newUnitNmms[i]
                                                    .getFeatureInterface(strings[31]);
                                            if (null != cfi
                                                    && cfi
                                                            .isConfigurationTemplateToolSupport(newUnit)) {
                                                handle = true;
                                            }
                                        }
                                    }
                                } catch (NmmOperationException e) {
                                    // error checking for NMM
                                    Trace.logError(strings[38],
                                            strings[1], e);
                                    // The rethrown exception is caught by the
                                    // NmmOperationException handler below. That handler lists the
                                    // device as ignored, and the touchOid and event-logging steps
                                    // are skipped for it.
                                    throw e;
                                }
                            }
                            // Add newly added units to recent units list.
                            UnitRecentlyAccessedHelper.touchOid(""
                                    + newUnit.getOid());

                            // Logged only when the add placed at least one unit in addedDevices.
                            if (!addedDevices.isEmpty()) {
                                UnitHelper.logUnitAddedEvent(addedDevices);
                            }
                        } catch (NmmOperationException nmme) {
                            // The device is recorded by name for the combined error message. This
                            // catch does not call setRollbackOnly, so the transaction is ended as
                            // it would be after a success.
                            ignoredUnits.put(matchedDevice.getName(),
                                    matchedDevice.getName());
                        } catch (LicenseException le) {

                            ignoredUnits.put(matchedDevice.getName(),
                                    matchedDevice.getName());
                        }
                    }
                } catch (SQLException se) {
                    // Marks only this device's transaction before end() runs in finally. The error
                    // is added, the loop continues, and the forward chosen at the end is not
                    // changed by it.
                    tm.setRollbackOnly();
                    Trace.logError(strings[25],
                            strings[39] + se);
                    errors.add(strings[34], new ActionError(strings[15]));

                } catch (ExceptionRequestFailed efr) {
                    // Unlike the SQL case, this handler does not mark the transaction for
                    // rollback. The error key pair it adds depends on the form field at
                    // strings[29].
                    Trace.logError(strings[2],
                            strings[27]
                                    + efr.getMessage(), efr);
                    String type = (String) form.get(strings[29]);
                    if ("".equalsIgnoreCase(type)) {
                        errors.add(strings[6],
                                new ActionError(strings[13]));
                    } else {
                        errors.add(strings[24],
                                new ActionError(strings[32]));
                    }
                } finally {
                    // Runs for every token, whether it was matched, skipped or failed, so each
                    // begin() is paired with an end().
                    tm.end();
                }
            }

            // Ignored units take precedence: strings[28] is returned even when handle was set.
            if (!ignoredUnits.isEmpty()) {
                // HashMap values come back in no defined order, so the names in the message need
                // not follow the order the addresses were processed.
                String unitName = joinUnitNames(new ArrayList(ignoredUnits
                        .values()));
                // report the units that could not be added
                errors.add(strings[17], new ActionError(
                        strings[35], new Object[] { new String(
                                unitName) }));

                return strings[28];
            }
        } else {
            String connectivityType = (String) form.get(strings[8]);
            if (strings[20]
                    .equalsIgnoreCase(connectivityType)) {
                errors.add(strings[21], new ActionError(strings[19]));
            } else {
                errors.add(strings[26], new ActionError(strings[7]));
            }

            return strings[11];
        }

        // Returned when every matched device was added without an NMM or license error.
        String destUrl = strings[18];

        if (handle) {
            destUrl = strings[3];
        }

        return destUrl;
    }

    /**
     * Joins names with two bundle separators. For [A, B, C] the result is A + messageLast + B +
     * messageLastRep + C; for [A, B] it is A + messageLastRep + B; a single name is returned
     * alone.
     */
    private String joinUnitNames(List ignoredUnits) {

        StringBuffer unitNames = new StringBuffer();
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        DSViewI18n.getLocale();
        String messageLast = bundle.getString(strings[40]);
        String messageLastRep = bundle.getString(strings[41]);

        for (int i = 0; i < ignoredUnits.size(); i++) {
            String name = (String) ignoredUnits.get(i);

            // The last name of two or more gets messageLastRep; every other name after the first
            // gets messageLast.
            if (i > 0 && i == ignoredUnits.size() - 1) {
                // the last name gets its own separator
                unitNames.append(messageLastRep);
            } else if (i > 0) {
                unitNames.append(messageLast);
            }
            unitNames.append(name);
        }
        return unitNames.toString();

    }

    /**
     * Linear scan that returns the first device whose address equals the token exactly, with case
     * counting. It returns null when none matches. Every list element is cast to DiscoveredUnit.
     */
    private DiscoveredUnit findUnitByAddress(String deviceAddress,
            ArrayList devices) {
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            DiscoveredUnit duc = (DiscoveredUnit) it.next();
            if (deviceAddress.equals(duc.getAddress())) {
                return duc;
            }
        }
        return null;
    }

    /**
     * Indexed by every form, trace and error key in action and by the bundle keys in
     * joinUnitNames. It is set once in the static block.
     */
    private static final String[] strings;

    // strings obfuscator
	private static char[] toXorChars(String s) {
		// A one-character string has its char XORed with a fixed key here and then again in
		// decodeString. Longer strings are returned as their plain char array.
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'W';
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key that cycles on index mod 5, then interns the result so
	 * equal keys share one String instance.
	 */
	private static String decodeString(char[] chars) {
		for (int i=0, l=chars.length; i<l; i++) {
			chars[i] ^= (i % 5 == 0) ? 'd' : (i % 5 == 1) ? '<' : (i % 5 == 2) ? '2' : (i % 5 == 3) ? ',' : 'W';
		}
		return new String(chars).intern();
	}

	static {
// The array size has to cover the highest index read, strings[41] in joinUnitNames. All slots are
// filled before the array is published to strings.
String[] s = new String[42];
s[0] = decodeString(toXorChars(""));
s[1] = decodeString(toXorChars(""));
s[2] = decodeString(toXorChars(""));
s[3] = decodeString(toXorChars(""));
s[4] = decodeString(toXorChars(""));
s[5] = decodeString(toXorChars(""));
s[6] = decodeString(toXorChars(""));
s[7] = decodeString(toXorChars(""));
s[8] = decodeString(toXorChars(""));
s[9] = decodeString(toXorChars(""));
s[10] = decodeString(toXorChars(""));
s[11] = decodeString(toXorChars(""));
s[12] = decodeString(toXorChars(""));
s[13] = decodeString(toXorChars(""));
s[14] = decodeString(toXorChars(""));
s[15] = decodeString(toXorChars(""));
s[16] = decodeString(toXorChars(""));
s[17] = decodeString(toXorChars(""));
s[18] = decodeString(toXorChars(""));
s[19] = decodeString(toXorChars(""));
s[20] = decodeString(toXorChars(""));
s[21] = decodeString(toXorChars(""));
s[22] = decodeString(toXorChars(""));
s[23] = decodeString(toXorChars(""));
s[24] = decodeString(toXorChars(""));
s[25] = decodeString(toXorChars(""));
s[26] = decodeString(toXorChars(""));
s[27] = decodeString(toXorChars(""));
s[28] = decodeString(toXorChars(""));
s[29] = decodeString(toXorChars(""));
s[30] = decodeString(toXorChars(""));
s[31] = decodeString(toXorChars(""));
s[32] = decodeString(toXorChars(""));
s[33] = decodeString(toXorChars(""));
s[34] = decodeString(toXorChars(""));
s[35] = decodeString(toXorChars(""));
s[36] = decodeString(toXorChars(""));
s[37] = decodeString(toXorChars(""));
s[38] = decodeString(toXorChars(""));
s[39] = decodeString(toXorChars(""));
s[40] = decodeString(toXorChars(""));
s[41] = decodeString(toXorChars(""));
strings = s;
s = null;
}
}
