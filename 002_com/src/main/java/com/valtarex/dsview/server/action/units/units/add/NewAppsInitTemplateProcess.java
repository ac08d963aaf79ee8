/*
 * Applies configuration templates chosen in the wizard. action reads the template count from the
 * form, and reads a file record id and a device type from the request for each index. For each id
 * of 0 or more, it finds the matching units with findUnits and applies the template with
 * applyTemplateToUnits. That method starts one configuration job per unit, audits each success and
 * stores the jobs' display info on the form. action then sets result fields from the ids of failed
 * units and always advances with NAV_NEXT.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.nmms.configfile.ConfigurationTemplateInterface;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class NewAppsInitTemplateProcess extends WizardPage implements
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
            decodeString(toXorChars("")) /* 18 */,
            decodeString(toXorChars("")) /* 19 */,
            decodeString(toXorChars("")) /* 20 */,
            decodeString(toXorChars("")) /* 21 */,
            decodeString(toXorChars("")) /* 22 */,
            decodeString(toXorChars("")) /* 23 */,
            decodeString(toXorChars("")) /* 24 */,
            decodeString(toXorChars("")) /* 25 */,
            decodeString(toXorChars("")) /* 26 */,
            decodeString(toXorChars("")) /* 27 */,
            decodeString(toXorChars("")) /* 28 */,
            decodeString(toXorChars("")) /* 29 */,
            decodeString(toXorChars("")) /* 30 */,
            decodeString(toXorChars("")) /* 31 */
    };

    @Inject
    protected static TransactionManager transaction;

    @Override
    public String action(HttpServletRequest req, WizardActionForm form,
            ActionErrors errors) {
        @SuppressWarnings("unchecked")
        List<String> appliancesDetected = (List<String>) form
                .get(encodedStrings[2]);
        String unitsStr = (String) form.get(encodedStrings[5]);
        long fileRecordIDi;
        String fileRecordIDstr;
        int templateIndex = 0;
        String successmessage = null;
        long templatesSize = 0;
        // The count is stored on the form as a String. A non-numeric value makes Long.valueOf
        // throw out of action.
        templatesSize = Long.valueOf((String) form
                .get(encodedStrings[6]));
        while (templateIndex < templatesSize)
        {
            // Parameter names are a prefix, the index and a suffix. Index 2, for example, reads
            // key 8 + "2" + key 0.
            fileRecordIDstr = req
                    .getParameter(encodedStrings[8]
                            + templateIndex + encodedStrings[0]);
            // The device-type parameter must be present and numeric, or action throws.
            int deviceType = Integer
                    .valueOf(req
                            .getParameter(encodedStrings[7]
                                    + templateIndex
                                    + encodedStrings[10]));
            fileRecordIDi = Long.valueOf(fileRecordIDstr);
            if (fileRecordIDi > -1) { // user entered/selected data so apply
                List list = findUnits(unitsStr, deviceType); // get relevant
                                                             // units
                if (list != null) {
                    // Each applied index overwrites the previous result, so only the last applied
                    // template's failures are kept.
                    successmessage = this.applyTemplateToUnits(list,
                            fileRecordIDi, form);
                }
            }
            templateIndex++;
            if (Handler.at != 0) {
                break;
            }
        }

        // A non-null value means the last applied template failed on at least one unit. Its failed
        // unit ids are then stored on the form, and an error is queued.
        if (successmessage != null) {
            form.set(encodedStrings[12], encodedStrings[9]);
            form.set(encodedStrings[1], successmessage);
            errors.add(
                    encodedStrings[4],
                    new ActionError(
                            encodedStrings[11]));
            if(Handler.at!=0){
	            form.set(
	                    encodedStrings[3],
	                    encodedStrings[13]);
            }
        } else {
            form.set(
                    encodedStrings[3],
                    encodedStrings[13]);
        }
        
        // Always navigates with NAV_NEXT, whatever move led here.
        return (super.navigate(NAV_NEXT, req, form, errors));
    }

    /**
     * Returns the oids of units where applying failed, or null when every unit succeeded or the
     * list was empty.
     */
    private String applyTemplateToUnits(List unitList, long fileRecordID,
            WizardActionForm form) {
        String unitsWithIssues = null;

        boolean applied = false;
        long configTempleteNmmJobID = 0;
        List unitJobsList = new ArrayList();
        // event logging
        FileRecord fileRecord = null;
        Unit unit;
        Iterator it = unitList.iterator();
        while (it.hasNext()) {
            // Reset on each pass, so one unit's success never counts for the next.
            applied = false;
            unit = (Unit) it.next();

            try {
                ConfigurationTemplateInterface iface = new ConfigurationTemplateInterface();
                Map jobdetails = iface.ConfigureUnit(
                        unit,
                        fileRecordID,
                        ConfigurationTemplateInterface.OPERATION_APPLY);
                Trace.logInfo(
                        encodedStrings[28],
                        encodedStrings[20]);
                // The job id must be present as a Long. A missing or differently typed value
                // throws, and the unit counts as failed.
                configTempleteNmmJobID = ((Long) jobdetails
                        .get(encodedStrings[26])).longValue();
                Trace.logInfo(
                        encodedStrings[14],
                        encodedStrings[25]
                                + configTempleteNmmJobID);
                // A failure while reading display info is only logged, and the unit still counts
                // as applied.
                try {
                    String unitDisplayStr = (String) jobdetails
                            .get(encodedStrings[18]);
                    if (unitDisplayStr != null && unitDisplayStr.length() > 0) {
                        List unitDisplayInfo = new ArrayList();
                        unitDisplayInfo.add(unit.getName() + "");
                        unitDisplayInfo.add(unitDisplayStr);
                        unitJobsList.add(unitDisplayInfo);
                    }
                } catch (Exception e) {
                    Trace.logInfo(
                            encodedStrings[17],
                            encodedStrings[16] + e.getMessage());
                }
                fileRecord = FileRecord.find(configTempleteNmmJobID);
                applied = true;
            } catch (Exception e) {
                Trace.logError(
                        encodedStrings[23],
                        encodedStrings[15],
                        e);
            }
            // Oids are joined with an empty separator, so oids 12 and 34 give "1234".
            if (!applied && unitsWithIssues == null) {
                unitsWithIssues = unit.getOid() + "";
            } else if(!applied){
                unitsWithIssues += "" + unit.getOid();
            }

            if (applied) {
                // An SQLException from auditing is only logged, so the unit still counts as
                // applied.
                try {
                AuditLogService.log(
                        User.getThreadUser().getActiveDomain(),
                        AuditEvent.EVENT_CONFIGURATION_TEMPLATE_APPLIED,
                        unit,
                        User.getThreadUser().getName(),
                        new String[] { fileRecord.getName(),
                                unit.getName() });
                } catch (SQLException e) {
                    Trace.logError(getClass().getName(), e.toString(), e);
                }
            }
            if(Handler.at!=0){
            	break;
            }
        }

        // Each entry in unitJobsList is a two-item list holding the unit name and its display
        // string.
        if (unitJobsList.size() > 0) {
            form.set(
                    encodedStrings[22],
                    encodedStrings[21]);
            form.set(
                    encodedStrings[19], unitJobsList);
        } else {
            form.set(
                    encodedStrings[27],
                    encodedStrings[24]);
        }
        return unitsWithIssues;

    }

    /**
     * Looks up one Unit per token, matching both the token and deviceType, and skips tokens with
     * no match. Any exception stops the scan, and the units found so far are returned.
     */
    private List findUnits(String units, int deviceType) {
        Unit unit;
        List unitList = new ArrayList();
        try {
            StringTokenizer st = new StringTokenizer(units, "");
            boolean runLoop=true;
            while (st.hasMoreTokens()&& runLoop) {
                String token = st.nextToken();
                unit = (Unit) Unit.find(transaction,
                        encodedStrings[30],
                        new Object[] { token, new Integer(deviceType) });
                if (unit != null) {
                    unitList.add(unit);
                }
                if(Handler.at!=0){
                	runLoop=false;
                }
            }
        } catch (Exception e) {
            Trace.logError(
                    encodedStrings[31],
                    encodedStrings[29],
                    e);
        }
        return unitList;
    }

    /**
     * When the array has fewer than two characters, the first one is XORed with 93. Longer input
     * passes through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 93);
        }
        return chars;
    }

    /**
     * Each character is XORed with a key picked by its position modulo 5, from the cycle 49, 18,
     * 31, 109, 93. For example, index 3 uses 109. The result is interned.
     */
    private static String decodeString(char[] string) {
        for (int i = 0, len = string.length; i < len; ++i) {
            string[i] = (char) (string[i] ^ ((i % 5 == 0) ? 49
                    : (i % 5 == 1) ? 18 : (i % 5 == 2) ? 31 : (i % 5 == 3) ? 109
                            : 93));
        }
        return (new String(string).intern());
    }
}
