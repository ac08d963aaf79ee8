/*
 * Drives a Struts page that lets a user assign a location to each of a set of controller units.
 * init checks that the thread user belongs to the top-level domain, filters the posted unit ids
 * down to eligible controllers, saves them and related values as request attributes, and loads the
 * domain's location names into the form. On a submit, startAction validates each row's location
 * name for length and uniqueness. If no errors were added, completeAction either puts a
 * unit-id-to-location map in the request or, for any other operation value, allocates and fills
 * the row objects from the current units. The row array lives in the form, and the number of rows
 * used is read from a request attribute that must hold an Integer before validation, storing or
 * allocation run.
 */
package com.valtarex.dsview.server.action.units.units.operations.naming;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.units.views.operations.Operation;
import com.valtarex.dsview.server.auth.RightsHelper;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.nmm.ControlFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AdjustNameByLocationAction extends AbstractDSViewAction
{
    /**
     * Runs before the page is shown. A user outside the top-level domain gets the request marked
     * unauthorized, and no attributes or options are set. A SQLException from loading is logged
     * and turned into a single error instead of propagating.
     */
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean doValidate)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;

        try
        {
            if (!User.getThreadUser().isTopLevelDomainMember())
            {
                markUnauthorized(request);
                return;
            }
            saveRequestAttributes(form, request);
            loadLocationOptions(form, request);
        }
        catch (SQLException e)
        {
            Trace.logError(encryptedStrings[12], encryptedStrings[15], e);
            errors.add(encryptedStrings[14], new ActionError(encryptedStrings[13]));
        }
    }

    /**
     * Only a posted operation equal to Operation.SUBMIT_OPERATION leads anywhere but the input
     * page. Any other value, or null, redisplays the form without validating.
     */
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        String operationAttr = Operation.SUBMIT_OPERATION;
        String operation = (String)dynaForm.get(encryptedStrings[7]);
        if (operation != null && operation.equals(operationAttr))
        {
            // Validation adds its messages to errors, so the size check below, not the returned
            // flag, decides whether to finish.
            validate(mapping, form, errors, request);
            if (errors.size() == 0)
            {
                // Hand the posted location names on through the request.
                completeAction(mapping, form, errors, request);
                return mapping.findForward(encryptedStrings[6]);
            }
        }
        
        // Reached on a non-submit request or when validation added at least one error, so the user
        // sees the form again with those messages.
        return mapping.getInputForward();
    }

    /**
     * Branches on the form's operation field. The submit operation stores the chosen locations in
     * the request, any other non-null value rebuilds the row objects, and null does nothing.
     */
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        
        String successOp = Operation.SUBMIT_OPERATION;
        String op = (String)dynaForm.get(encryptedStrings[8]);

        if (op != null)
        {
            if (op.equals(successOp))
            { 
                // errors is shared with validate, so a failed validation earlier in the same
                // request keeps the map out of the request.
                if (errors.size() == 0)
                {
                    // If there are no errors, store the unit-to-location map
                    // in the request.
                    storeLocationMap(form, request);
                }
            }
            else
            {
                // prepareAppliances allocates before it fills, because filling needs every slot it
                // reaches to be created already.
                prepareAppliances(form, request);
            }
        }
    }

    private void prepareAppliances(ActionForm form, HttpServletRequest request)
    {
        // This is only called when we're initializing the form element structure
        // to the current appliance list info.
        allocateApplianceInfos(form, request);
        populateApplianceInfos(form, request);
    }

    /**
     * Does nothing unless the form carries a non-empty operation name, so on such a request none
     * of these attributes exist.
     */
    private void saveRequestAttributes(ActionForm form, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        String operationName = (String)dynaForm.get(encryptedStrings[36]);
        if ((operationName != null) && (operationName.length() > 0))
        {
            // Save the operation name if present.
            request.setAttribute(encryptedStrings[40], operationName != null ? operationName : "");
            
            // Save the list of units under control and determine how many have
            // appropriate rights to manipulate the naming.
            String oidListAttr = (String)dynaForm.get(encryptedStrings[37]);
            
            // Strip out the ineligible IDs first.
            String idList = filterControllerIds(oidListAttr);
            request.setAttribute(encryptedStrings[43], idList != null ? idList : "");
            
            // Set the number of actual controllers.
            int controllerCount = countControllerIds(oidListAttr);
            request.setAttribute(encryptedStrings[41], new Integer(controllerCount));
            
            // Retrieve the selected department.
            String selDeptIdAttr = (String)dynaForm.get(encryptedStrings[38]);
            request.setAttribute(encryptedStrings[42], selDeptIdAttr != null ? selDeptIdAttr : "");
            
            // Save the display name of the operation.
            request.setAttribute(encryptedStrings[39], Operation.getDisplayName(operationName));
        }
    }
    
    /**
     * Replaces the first N slots of the form's row array with fresh ApplianceInfo objects, where N
     * is the Integer request attribute. The array must already hold at least N slots, or an
     * ArrayIndexOutOfBoundsException follows. Slots beyond N are left as they were.
     */
    private void allocateApplianceInfos(ActionForm form, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        ApplianceInfo[] appliances = (ApplianceInfo[])dynaForm.get(encryptedStrings[28]);
        int appCount = ((Integer)request.getAttribute(encryptedStrings[27])).intValue();

        // Allocate the needed number of appliance infos.
        for (int i = 0; i < appCount; ++i)
        {
            appliances[i] = new ApplianceInfo();
        }
    }
    
    private void populateApplianceInfos(ActionForm form, HttpServletRequest request)
    {
        fillApplianceInfos(form, request);
    }

    /**
     * Wraps the id-to-name map of the active domain's locations in a ValueSortedSet built with the
     * current locale, and stores it on the form for the location choices.
     */
    private void loadLocationOptions(ActionForm form, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        Map locations = findDepartmentNames();
        dynaForm.set(encryptedStrings[9], new ValueSortedSet(DSViewI18n.getLocale(), locations));
    }

    /**
     * Walks the id list from the request and fills one row per token, in order, with the unit's
     * oid, its name and its current location name.
     */
    private void fillApplianceInfos(ActionForm form, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        ApplianceInfo[] appliances = (ApplianceInfo[])dynaForm.get(encryptedStrings[29]);
        String idList = (String)request.getAttribute(encryptedStrings[30]);

        int index = 0;
        StringTokenizer idTokens = new StringTokenizer(idList, "");
        while (idTokens.hasMoreTokens())
        {
            String unitIdStr = idTokens.nextToken();
            // The index advances for every token, even when the unit is not found, so row i always
            // matches the i-th id. A missing unit leaves its row with oid 0 and null names.
            ApplianceInfo appInfo = appliances[index++];
            
            // A token that is not a decimal long throws NumberFormatException here, and nothing in
            // this method catches it.
            long unitOID = new Long(unitIdStr).longValue();
            Unit unit = findUnit(unitOID);

            if (unit != null)
            {
                appInfo.setOid(unitOID);
                appInfo.setName(unit.getName());
                appInfo.setLocationName(lookupLocationName(unit));
            }
        }
    }

    /**
     * Combines the checks with a short-circuit and. Only the location-name check runs, and its
     * messages land in errors.
     */
    private boolean validate(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request)
    {
        boolean valid = true;
                
        valid = valid && validateLocationNames(form, request, errors);

        return valid;
    }
    
    /**
     * Checks each of the first N rows that has a non-empty location name, running both the length
     * check and the duplicate check, so one row can get two messages. Example: rows named "East",
     * "East", "West" give counts East=2 and West=1, so rows 0 and 1 each get a duplicate error and
     * the result is false. Rows with a null or empty name are skipped and never count as
     * duplicates.
     */
    private boolean validateLocationNames(ActionForm form, HttpServletRequest request, ActionErrors errors)
    {
        boolean valid = true;
        DynaActionForm dynaForm = (DynaActionForm)form;
        ApplianceInfo[] appInfos = (ApplianceInfo[])dynaForm.get(encryptedStrings[23]);
        Map locationCountMap = countLocationNames(form, request);
        int appCount = ((Integer)request.getAttribute(encryptedStrings[24])).intValue();
        
        for (int i = 0; i < appCount; ++i)
        {
            ApplianceInfo appliance = appInfos[i];
            String locationName = appliance.getLocationName();
            if ((locationName != null) && (locationName.length() != 0))
            {
                // The row index sits between two fixed parts, so each message attaches to its own
                // row.
                String errorKey = encryptedStrings[25] + i + encryptedStrings[26];
                
                // Check for the length of name.
                boolean checkResult = checkNameLength(
                        errorKey,
                        locationName,
                        errors);
                if (!checkResult)
                {
                    valid = false;
                }
                
                checkResult = checkDuplicateName(
                        locationCountMap,
                        errorKey,
                        locationName,
                        errors);
                // checkDuplicateName returns true when it finds a duplicate, the reverse sense of
                // checkNameLength, so this flag is tested without negation.
                if (checkResult)
                {
                    valid = false;
                }
            }
        }

        return valid;
    }

    /**
     * Counts how many of the first N rows chose each non-empty location name. The map keys are the
     * names and the values are Integer counts.
     */
    private Map countLocationNames(ActionForm form, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        Map locationCountMap = new HashMap();
        ApplianceInfo[] appInfos = (ApplianceInfo[])dynaForm.get(encryptedStrings[16]);
        int appCount = ((Integer)request.getAttribute(encryptedStrings[17])).intValue();

        for (int i = 0; i < appCount; ++i)
        {
            ApplianceInfo info = appInfos[i];
            String locationName = info.getLocationName();
            if ((locationName != null) && (locationName.length() != 0))
            {
                Integer countObj = (Integer)locationCountMap.get(locationName);
                if (countObj == null)
                {
                    locationCountMap.put(locationName, new Integer(1));
                }
                else
                {
                    locationCountMap.put(locationName, new Integer(countObj.intValue() + 1));
                }
            }
        }
        
        return locationCountMap;
    }
    
    /**
     * Adds an error under errorKey and returns true when name was counted more than once. A name
     * absent from the map, or counted once, passes.
     */
    private boolean checkDuplicateName(Map nameCountMap, String errorKey, String name,
        ActionErrors errors)
    {
        Integer countObj = (Integer)nameCountMap.get(name);
        if (countObj != null)
        {
            int count = countObj.intValue();
            if (count > 1)
            {
                errors.add(errorKey, new ActionError(encryptedStrings[35]));
                return true;
            }
        }
        
        return false;
    }

    /**
     * Accepts names of 0 to 63 characters. A 64-character name adds an error whose arguments are
     * the localized field label and "63", and returns false. The label is fetched from the
     * resource bundle even when the check passes.
     */
    private boolean checkNameLength(String errorKey, String checkString,
        ActionErrors errors)
    {
        String argLabel = DSViewI18n.getResourceBundle().getString(encryptedStrings[33]);
        if (checkString.length() == 0)
        {
            return true;
        }
        
        if (checkString.length() > 63)
        {
            errors.add(errorKey,
                    new ActionError(encryptedStrings[34], argLabel,
                    Integer.toString(63)));
            return false;
        }
        
        return true;
    }

    /**
     * Counts the ids in the list that pass isEligibleController; this count is saved as the
     * controller count.
     */
    private int countControllerIds(String idList)
    {
        int controllerCount = 0;
        StringTokenizer idToks =
            new StringTokenizer(idList, "");
        while (idToks.hasMoreTokens())
        {
            String idStr = idToks.nextToken();
            if (isEligibleController(idStr))
            {
                ++controllerCount;
            }
        }

        return controllerCount;
    }

    /**
     * Builds a new id string that holds only the ids passing isEligibleController, in their
     * original order.
     */
    private String filterControllerIds(String idList)
    {
        String newIdList = "";
        StringTokenizer idToks =
            new StringTokenizer(idList, "");
        while (idToks.hasMoreTokens())
        {
            String idStr = idToks.nextToken();
            if (isEligibleController(idStr))
            {
                newIdList += idStr + "";
            }
        }
        
        return newIdList;
    }

    /**
     * An id is eligible only when every check passes, in this order: the unit is a controller; its
     * Nmm exists and supports a named feature; that feature's control interface exists; the
     * interface supports a named operation on the unit; and at least one of the two rights rules
     * applies to the unit. The first failing step returns false at once.
     */
    private boolean isEligibleController(String idStr)
    {
        try
        {
            long unitOid = new Long(idStr).longValue();
            
            Unit unit = Unit.find(unitOid);
            if (!unit.isController())
            {
                return false;
            }
            
            Nmm nmm = unit.getNmm();
            if (nmm == null || !nmm.isFeatureSupported(encryptedStrings[4]))
            {
                return false;
            }
            
            ControlFeatureInterface controlFeature =
                (ControlFeatureInterface)nmm.getFeatureInterface(encryptedStrings[1]);
            if (controlFeature == null)
            {
                return false;
            }
            
            try
            {
                if (!controlFeature.isOperationSupported(encryptedStrings[0], unit))
                {
                    return false;
                }
                else
                {
                    String rulePath = encryptedStrings[5];
                    if ((!RightsHelper.isRightsRuleApplicable(rulePath, unit)) &&
                        (!RightsHelper.isNmmRightsRuleApplicable(rulePath, unit)))
                    {
                        return false;
                    }
                }
            }
            catch (NmmOperationException e)
            {
                // A failure while asking the device about the operation counts as not eligible
                // rather than as an error.
                return false;
            }
        }
        catch (SQLException e)
        {
            // Database errors are logged and the id is treated as ineligible, so one bad lookup
            // drops that unit from the list instead of failing the page.
            Trace.logError(encryptedStrings[2], encryptedStrings[3], e);
            return false;
        }
        
        return true;
    }
    
    /**
     * Maps each of the first N rows' unit oid, boxed as a Long, to its chosen location name, which
     * may be null or empty. A later row with the same oid replaces an earlier one. The map goes
     * into the request for whatever handles the forward.
     */
    private void storeLocationMap(ActionForm form, HttpServletRequest request)
    {
        DynaActionForm dynaForm = (DynaActionForm)form;
        ApplianceInfo[] appInfos = (ApplianceInfo[])dynaForm.get(encryptedStrings[19]);
        Map locationMap = new HashMap();
        int appCount = ((Integer)request.getAttribute(encryptedStrings[20])).intValue();
        
        for (int i = 0; i < appCount; ++i)
        {
            ApplianceInfo info = appInfos[i];
            long unitOid = info.getOid();
            String locationName = info.getLocationName();
            locationMap.put(new Long(unitOid), locationName);
        }

        request.setAttribute(encryptedStrings[18], locationMap);
    }

    /**
     * Returns null when the lookup throws SQLException, after logging it. fillApplianceInfos skips
     * rows whose unit is null.
     */
    private Unit findUnit(long unitOID)
    {
        Unit unit = null;
        try
        {
            unit = Unit.find(unitOID);
        }
        catch (SQLException e)
        {
            Trace.logError(encryptedStrings[22], encryptedStrings[21], e);
        }
        return unit;
    }

    /**
     * Returns null when the unit has no location or when reading the location throws SQLException.
     */
    private String lookupLocationName(Unit unit)
    {
        String locName = null;
        try
        {
            SiteLocDept dept = unit.getLoc();
            if (dept != null)
            {
                locName = dept.getName();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(encryptedStrings[10], encryptedStrings[11], e);
        }
        
        return locName;
    }
    
    /**
     * Collects id-to-name pairs for the active domain's SiteLocDept entries whose type equals 3.
     * On SQLException it logs the error and returns whatever pairs it gathered before the failure,
     * possibly none.
     */
    private Map findDepartmentNames()
    {
        Map locationMap = new HashMap();
        try
        {
            for (Iterator i = SiteLocDept.findAllByDomain(
                User.getThreadUser().getActiveDomain()).iterator(); i.hasNext();) {
                SiteLocDept dept = (SiteLocDept) i.next();
                if (dept.getType() == 3)
                {
                    long deptId = dept.getOid();
                    String name = dept.getName();
                    locationMap.put(new Long(deptId), name);
                }
            }
        }
        catch (SQLException e)
        {
            Trace.logError(encryptedStrings[31], encryptedStrings[32], e);
        }

        return locationMap;
    }
    
    // Decoding helpers for the string table below.
    private static char[] toXorChars(String str)
    {
        char[] charsToXor = str.toCharArray();
        // A one-character input has its single char XORed with 'G' before the positional pass in
        // xorToString.
        if (charsToXor.length < 2)
        {
            charsToXor[0] ^= 'G';
        }
        return charsToXor;
    }
    
    /**
     * XORs each char in place with a key that cycles every five positions ('-', 'U', ':', 'Y',
     * 'G'), then returns the interned result so that equal entries share one instance.
     */
    private static String xorToString(char[] charArray)
    {
        for (int i = 0, len = charArray.length; i < len; ++i)
        {
            switch (i % 5)
            {
                case 0:  charArray[i] ^= '-'; break;
                case 1:  charArray[i] ^= 'U'; break;
                case 2:  charArray[i] ^= ':'; break;
                case 3:  charArray[i] ^= 'Y'; break;
                default: charArray[i] ^= 'G'; break;
            }
        }
        
        return new String(charArray).intern();
    }
    
    /**
     * Built once at class load by passing each literal through toXorChars and then xorToString.
     * The methods above read form property names, request attribute names, error keys and log text
     * from this array by index.
     */
    private static final String[] encryptedStrings =
    {
        /* 00 */ xorToString(toXorChars("")),
        /* 01 */ xorToString(toXorChars("")),
        /* 02 */ xorToString(toXorChars("")),
        /* 03 */ xorToString(toXorChars("")),
        /* 04 */ xorToString(toXorChars("")),
        /* 05 */ xorToString(toXorChars("")),
        /* 06 */ xorToString(toXorChars("")),
        /* 07 */ xorToString(toXorChars("")),
        /* 08 */ xorToString(toXorChars("")),
        /* 09 */ xorToString(toXorChars("")),
        /* 10 */ xorToString(toXorChars("")),
        /* 11 */ xorToString(toXorChars("")),
        /* 12 */ xorToString(toXorChars("")),
        /* 13 */ xorToString(toXorChars("")),
        /* 14 */ xorToString(toXorChars("")),
        /* 15 */ xorToString(toXorChars("")),
        /* 16 */ xorToString(toXorChars("")),
        /* 17 */ xorToString(toXorChars("")),
        /* 18 */ xorToString(toXorChars("")),
        /* 19 */ xorToString(toXorChars("")),
        /* 20 */ xorToString(toXorChars("")),
        /* 21 */ xorToString(toXorChars("")),
        /* 22 */ xorToString(toXorChars("")),
        /* 23 */ xorToString(toXorChars("")),
        /* 24 */ xorToString(toXorChars("")),
        /* 25 */ xorToString(toXorChars("")),
        /* 26 */ xorToString(toXorChars("")),
        /* 27 */ xorToString(toXorChars("")),
        /* 28 */ xorToString(toXorChars("")),
        /* 29 */ xorToString(toXorChars("")),
        /* 30 */ xorToString(toXorChars("")),
        /* 31 */ xorToString(toXorChars("")),
        /* 32 */ xorToString(toXorChars("")),
        /* 33 */ xorToString(toXorChars("")),
        /* 34 */ xorToString(toXorChars("")),
        /* 35 */ xorToString(toXorChars("")),
        /* 36 */ xorToString(toXorChars("")),
        /* 37 */ xorToString(toXorChars("")),
        /* 38 */ xorToString(toXorChars("")),
        /* 39 */ xorToString(toXorChars("")),
        /* 40 */ xorToString(toXorChars("")),
        /* 41 */ xorToString(toXorChars("")),
        /* 42 */ xorToString(toXorChars("")),
        /* 43 */ xorToString(toXorChars("")),
    };

}
