/*
 * Wizard action that manages power devices attached to a unit, and a holder of static state and
 * helpers its page classes share. Pages call initPage from their own init to load the unit named
 * on the form or in the request. ContactProgressPage reads its connection map through the key
 * objects returned by getConnectionsKey and getPmdTypeKey. The pages get error labels from
 * getPmdTypeLabel, and their catch blocks reset the device type through setPmdType. init fills the
 * step titles, stores a request-derived value and sets four boolean form defaults each time the
 * wizard starts.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.PowerManagementFeatureInterface;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PmdManagementApplianceWizard extends WizardAction
{
    private static final String[] strings=new String[]{decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};

    /**
     * Selects which of two title keys getPageTitle returns.
     */
    private static boolean useAlternateTitle = false;

    /**
     * Plain Object instances used as map keys, so they match only by identity and cannot collide
     * with any String key in the same map.
     */
    private static Object connectionsKey = new Object();

    private static Object pmdTypeKey = new Object();

    /**
     * Static and shared by all requests; init puts the same three step numbers each time, so later
     * calls overwrite the entries instead of adding to them.
     */
    private static LinkedHashMap stepTitles = new LinkedHashMap();

    /**
     * Compared with the request parameter in applyRequestParameter to choose between two values.
     */
    private static String defaultParameter = "";

    private static String getPageTitle() {
        DSViewI18n.getResourceBundle();
        String returnVal = strings[25];
        if (useAlternateTitle) {
            returnVal = strings[26];
        }
        return returnVal;
    }

    static String getTitle() {
        return getPageTitle();
    }

    static Object getConnectionsKey() {
        return connectionsKey;
    }

    static Object getPmdTypeKey() {
        return pmdTypeKey;
    }

    /**
     * Returns one of two message keys, the group key when groupSelected is true; pages use it for
     * NMM and license errors.
     */
    static String getPmdTypeLabel(boolean groupSelected) {
        String propertyKey = strings[28];
        if (groupSelected) {
            propertyKey = strings[27];
        }
        return propertyKey;
    }

    /**
     * Writes the PMD type for a port back to the device through the power-management feature; any
     * exception is only logged, so callers inside their own catch blocks go on to report their own
     * error.
     */
    static void setPmdType(Unit unit, Integer tempType,
            int pmdType) {
        PowerManagementFeatureInterface pmi = (PowerManagementFeatureInterface) unit
                .getNmm().getFeatureInterface(strings[7]);
        try {
            pmi.setPmdType(unit, tempType, pmdType);
        } catch (Exception e) {
            Trace.logError(strings[6], strings[5], e);
        }
    }

    /**
     * Extracts data that is passed in as a request parameter and stores it in
     * the form.
     */
    private static void applyRequestParameter(HttpServletRequest request,
            WizardActionForm form, ActionErrors errors) {
        // A missing parameter is replaced before the equals call, which would otherwise throw on
        // null.
        String parameter = request.getParameter(strings[1]);

        if (parameter == null) {
            parameter = "";
        }
        String value;

        value = strings[4];
        if (parameter.equals(defaultParameter)) {
            value = strings[0];
        }

        // The same value goes on the form for later pages and on the request for the current one.
        form.set(strings[3], value);
        request.setAttribute(strings[2], value);
    }

    /**
     * Takes the id from the form first and falls back to a request parameter when the form value
     * is null or empty; with no id anywhere it returns without an error.
     */
    private static void loadUnitFromForm(HttpServletRequest request,
            WizardActionForm form, ActionErrors errors) {
        Unit unit = null;
        try {
            TransactionManager txm = (TransactionManager) GlobalInjectService
                    .getService(TransactionManager.class);
            String idStr = (String) form.get(strings[12]);
            if (idStr == null || idStr.length() == 0) {
                idStr = request.getParameter(strings[10]);
            }

            if (idStr == null) {
                return;
            }

            // Written back to the form so later pages find the id there without the request
            // parameter.
            form.set(strings[11], idStr);
            unit = Unit.find(txm, Long.valueOf(idStr).longValue());
            if (unit != null) {
                request.setAttribute(strings[16], unit);
            } else {
                // An id that matches no unit adds an error but leaves the id on the form.
                errors.add(strings[14], new ActionError(strings[15]));
                WizardAction.markInError(request);
            }
        } catch (SQLException e) {
            Trace.logError(strings[17], strings[8], e);
            errors.add(strings[13], new ActionError(strings[9]));
            WizardAction.markInError(request);
        }
    }

    static void initPage(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        loadUnitFromForm(request, form, errors);
    }

    static LinkedHashMap getStepTitles() {
        return stepTitles;
    }

    /**
     * Initializes the wizard
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        WizardActionForm wForm = (WizardActionForm) form;

        // Step titles are registered for steps 1, 2 and 6 only.
        stepTitles.put(new Integer(1), strings[21]);
        stepTitles.put(new Integer(2), strings[22]);
        stepTitles.put(new Integer(6), strings[20]);

        applyRequestParameter(request, wForm, errors);

        // These four form flags are reset every time the wizard starts, so values from an earlier
        // run do not carry over.
        wForm.set(strings[24], Boolean.TRUE);
        wForm.set(strings[23], Boolean.FALSE);
        wForm.set(strings[18], Boolean.TRUE);
        wForm.set(strings[19], Boolean.TRUE);
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'o';
        }
        return arr;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5 and interns the result,
     * so each key exists once.
     */
    private static String decodeString(char[] arr) {
        for (int q = 0, n = arr.length; q < n; q++) {
            arr[q] ^= q % 5 == 0 ? 4 :
                q % 5 == 1 ? 'b' :
                q % 5 == 2 ? 24 :
                q % 5 == 3 ? 9 : 'o';
        }
        return new String(arr).intern();
    }
}
