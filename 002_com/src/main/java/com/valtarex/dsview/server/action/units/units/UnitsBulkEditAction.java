/*
 * Drives a Struts page for editing several unit records at once. completeAction takes the selected
 * unit oids from a request parameter or, failing that, a session attribute, splits them into
 * tokens and loads each Unit. It then puts the unit fields on the request as a JSON array,
 * together with the chosen column list and its labels. startAction handles the save: when the
 * request type matches, importUnitsAsJson parses a posted JSON array, copies its fields onto each
 * matching Unit, saves it and writes an audit entry, and startAction then sets request attributes
 * that report the outcome. Every request, session, JSON and bundle key comes from the static
 * decodedStrings table, which is filled once when the class loads.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitsBulkEditAction extends AbstractDSViewAction
{
    protected static TransactionManager tranz;
    /**
     * Built at class load by the same xorToString(toXorChars(...)) pair that fills decodedStrings;
     * neither helper reads that table, so it does not matter that this field is initialized before
     * the table's static block runs.
     */
    public final static String REQUEST_TYPE_SAVE_UNITS = xorToString(toXorChars(""));
    

    public UnitsBulkEditAction()
    {
        super();
    }

    /**
     * The body is empty, so the isTransactionRequired flag is ignored and this class opens no
     * transaction around the unit saves done in importUnitsAsJson.
     */
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
            boolean isTransactionRequired)
    {
        // Doesn't apply.
    }
    
    /**
     * Runs the save step when one is requested and always hands back the input forward, so the
     * same page is shown again after a save or when nothing was asked.
     */
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        String requestType = request.getParameter(decodedStrings[67]);
        // The request type only counts when the parameter at decodedStrings[69] is also present;
        // otherwise it is reset so the match below cannot succeed and nothing is imported.
        if (request.getParameter(decodedStrings[69]) == null)
        {
            requestType = "";
        }
        // Only a request type equal to decodedStrings[70] triggers an import, and its data is read
        // from the parameter at decodedStrings[66].
        if (requestType.equals(decodedStrings[70]))
        {
            boolean saved = importUnitsAsJson(request.getParameter(decodedStrings[66]));
            // On success the attribute at decodedStrings[68] is set, and the one at
            // decodedStrings[71] is added only while Handler.controlFlag is true; on failure only
            // decodedStrings[71] is set.
            if(saved) {
            	request.setAttribute(decodedStrings[68],true);
            	if(Handler.controlFlag) {
            		request.setAttribute(decodedStrings[71], true);
            	}
            } else {
            	request.setAttribute(decodedStrings[71], true);
            }
        }    
        return mapping.getInputForward();  
    }

    /**
     * Prepares everything the page renders: the raw selection, the column list, the column labels
     * and one JSON object per unit found, each stored as a request attribute.
     */
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {
        String selectedUnits = request.getParameter(decodedStrings[46]);
        // StringUtils.isEmpty treats null and empty alike, so either case falls back to the
        // selection kept in the session under decodedStrings[28].
        if (StringUtils.isEmpty(selectedUnits))
        {
            selectedUnits = (String) request.getSession().getAttribute(decodedStrings[28]);
        }
        ArrayList<String> unitArrayList = new ArrayList<String>();
        // When neither source gives a selection, the list stays empty, so the units attribute set
        // at the end holds an empty JSON array.
        if (selectedUnits != null)
        {
            Trace.logInfo(decodedStrings[54], decodedStrings[48]);
            Trace.logInfo(decodedStrings[29], decodedStrings[41] + selectedUnits);
            unitArrayList = splitToList(selectedUnits);
        }
        else
        {
            Trace.logInfo(decodedStrings[42], decodedStrings[26]);
        }
        // The selection is stored exactly as received, which may be null, so the page can post it
        // back unchanged.
        request.setAttribute(decodedStrings[49], selectedUnits);
        
        String columns = getUnitColumns();
        request.setAttribute(decodedStrings[55], columns);
        // The labels come from the same columns string that was stored above, so every listed
        // column has a label entry.
        JSONObject columnLabelsJSON = buildColumnLabels(columns);
        request.setAttribute(decodedStrings[35], columnLabelsJSON.toString());
        
        Unit unit = null;
        List<Unit> unitsList = new ArrayList<Unit>();
        JSONObject unitJSON;
        JSONArray unitsJSON = new JSONArray();
        for (String unitOid : unitArrayList)
        {
            try
            {
                // A token that is not a decimal long makes new Long throw NumberFormatException;
                // only SQLException is caught here, so that error leaves completeAction.
                long oid = new Long(unitOid).longValue();
                unit = Unit.find(oid);
            }
            catch (SQLException e)
            {
                Trace.logError(decodedStrings[57], decodedStrings[25] + e.getMessage());
            }
            if (unit != null)
            {
                unitsList.add(unit);
                unitJSON = new JSONObject();
                try
                {
                    // The oid is written as a string; importUnitsAsJson reads it back with
                    // getString and parses it to a long, so both sides must keep it as text.
                    unitJSON.put(decodedStrings[36], String.valueOf(unit.getOid()));
                    unitJSON.put(decodedStrings[34], unit.getName());
                    unitJSON.put(decodedStrings[39], unit.getPartNumber());
                    unitJSON.put(decodedStrings[50], unit.getModelNumber());
                    unitJSON.put(decodedStrings[43], unit.getSerialNumber());
                    unitJSON.put(decodedStrings[40], unit.getAssetTagNumber());
                    unitJSON.put(decodedStrings[44], unit.getFirstContactName());
                    unitJSON.put(decodedStrings[56], unit.getFirstContactPhone());
                    unitJSON.put(decodedStrings[58], unit.getSecondContactName());
                    unitJSON.put(decodedStrings[52], unit.getSecondContactPhone());
                    unitJSON.put(decodedStrings[53], unit.getCustom0());
                    unitJSON.put(decodedStrings[51], unit.getCustom1());
                    unitJSON.put(decodedStrings[32], unit.getCustom2());
                    unitJSON.put(decodedStrings[33], unit.getCustom3());
                    unitJSON.put(decodedStrings[37], unit.getCustom4());
                    unitJSON.put(decodedStrings[27], unit.getCustom5());
                    unitJSON.put(decodedStrings[47], unit.getCustom6());
                    unitJSON.put(decodedStrings[38], unit.getCustom7());
                    unitJSON.put(decodedStrings[30], unit.getCustom8());
                    unitJSON.put(decodedStrings[45], unit.getCustom9());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                unitsJSON.put(unitJSON);
            }
        }
        // The whole array is serialized once after the loop, so the attribute holds one JSON text
        // with an entry for each unit that was found.
        request.setAttribute(decodedStrings[31], unitsJSON.toString());
    }

    /**
     * This method splits a delimited string into an ArrayList of its tokens.
     */
    private ArrayList<String> splitToList(String delimitedString)
    {
        // Tokens keep their order in the string, and StringTokenizer never returns empty tokens,
        // so neighbouring delimiters add no blank oids.
        ArrayList<String> arrayList = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(delimitedString, "");

        while (tokenizer.hasMoreTokens())
        {
            arrayList.add(tokenizer.nextToken());
        }

        return arrayList;
    }

    /**
     * Picks the column list for the current thread user: the user's own Settings record (owner and
     * target both that user) named by decodedStrings[61] is checked first, and bundle defaults are
     * used otherwise.
     */
    public String getUnitColumns()
    {
        String defaultColumns = "";
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        Settings s;
        try
        {
            User user = User.getThreadUser();
            s = Settings.findByOwnerAndTargetAndName(user, user, decodedStrings[61]);
            if(s != null) {
                // The presence test uses property decodedStrings[59] while the value is read from
                // decodedStrings[62]; the bundle default at decodedStrings[65] applies when the
                // tested property is absent.
                if(s.getProperty(decodedStrings[59]) != null) {
                    defaultColumns = s.getProperty(decodedStrings[62]);
                }
                else {
                    defaultColumns = bundle.getString(decodedStrings[65]);
                }
            }
            else {
                // With no Settings record at all, a different bundle key, decodedStrings[63],
                // supplies the columns.
                defaultColumns = bundle.getString(decodedStrings[63]);
            }
        }
        catch (SQLException e)
        {
            // After a lookup failure the method logs it and returns defaultColumns still holding
            // its initial literal.
            Trace.logError(decodedStrings[60], decodedStrings[64] + e.getMessage());
        }
        return defaultColumns;
    }

    /**
     * Maps each column token to its localized label, looked up in the bundle under the prefix
     * decodedStrings[22] followed by the token, and adds one fixed entry. For tokens A and B the
     * object holds A, B and decodedStrings[23].
     */
    private JSONObject buildColumnLabels(String unitColumns)
    {
        JSONObject columnLabelsJSON = new JSONObject();
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        try
        {
            StringTokenizer tokenizer = new StringTokenizer(unitColumns, "");
            String tmpColumn;
            while (tokenizer.hasMoreTokens())
            {
                tmpColumn = tokenizer.nextToken();
                // ResourceBundle.getString throws MissingResourceException for a key it lacks, and
                // only JSONException is caught here, so an unknown column stops the page build.
                columnLabelsJSON.put(tmpColumn, bundle.getString(decodedStrings[22] + tmpColumn));
            }
            // This extra entry is added after the loop no matter which columns were chosen.
            columnLabelsJSON.put(decodedStrings[23], bundle.getString(decodedStrings[24]));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return columnLabelsJSON;
    }
    
    /**
     * Applies posted edits: each array element names a unit by its oid under decodedStrings[12],
     * and elements whose unit is not found are skipped without notice.
     */
    public boolean importUnitsAsJson(String unitsJson)
    {
    	boolean saved = true;
        try
        {
            // A body that is not a JSON array throws JSONException here, which the outer catch
            // handles before any unit is touched.
            JSONArray unitsJSON = new JSONArray(unitsJson);
            Unit unit = null;
            for (int i = 0; i < unitsJSON.length(); i++)
            {
                JSONObject dataJSON = unitsJSON.getJSONObject(i);
                String oid = dataJSON.getString(decodedStrings[12]);
                try
                {
                    unit = Unit.find(new Long(oid).longValue());
                }
                catch (SQLException e)
                {
                    // Rethrowing sends the error to the outer catch, which ends the loop; units
                    // saved for earlier elements stay saved.
                    throw(e);
                }
                if (unit != null)
                {
                    try
                    {
                        // Each field is read with getString, which throws when a key is missing,
                        // so an element must carry all nineteen keys before its unit is changed
                        // and saved.
                        unit.setName(dataJSON.getString(decodedStrings[6]));
                        unit.setModelNumber(dataJSON.getString(decodedStrings[7]));
                        unit.setSerialNumber(dataJSON.getString(decodedStrings[21]));
                        unit.setPartNumber(dataJSON.getString(decodedStrings[13]));
                        unit.setAssetTagNumber(dataJSON.getString(decodedStrings[18]));
                        unit.setFirstContactName(dataJSON.getString(decodedStrings[4]));
                        unit.setFirstContactPhone(dataJSON.getString(decodedStrings[3]));
                        unit.setSecondContactName(dataJSON.getString(decodedStrings[9]));
                        unit.setSecondContactPhone(dataJSON.getString(decodedStrings[10]));
                        unit.setCustom0(dataJSON.getString(decodedStrings[5]));
                        unit.setCustom1(dataJSON.getString(decodedStrings[1]));
                        unit.setCustom2(dataJSON.getString(decodedStrings[14]));
                        unit.setCustom3(dataJSON.getString(decodedStrings[19]));
                        unit.setCustom4(dataJSON.getString(decodedStrings[17]));
                        unit.setCustom5(dataJSON.getString(decodedStrings[11]));
                        unit.setCustom6(dataJSON.getString(decodedStrings[0]));
                        unit.setCustom7(dataJSON.getString(decodedStrings[8]));
                        unit.setCustom8(dataJSON.getString(decodedStrings[20]));
                        unit.setCustom9(dataJSON.getString(decodedStrings[2]));
                        
                        // The unit is saved once, after all its fields are set, so each element
                        // produces a single save.
                        unit.save();
                        
                        // The audit entry is written only after save returns. It is tied to the
                        // active domain and name of the thread user, and the unit's new name is
                        // its argument.
                        AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_UNIT_MODIFIED, unit, User.getThreadUser()
                                .getName(), new String[] { unit.getName() });
                    }
                    catch (JSONException e)
                    {
                    	// A JSONException from one element likewise ends the whole import; later
                    	// elements are not processed.
                    	throw(e);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (SQLException e)
        {
            Trace.logError(decodedStrings[15], decodedStrings[16], e);
        }
        
        return saved;
    }
    /**
     * Holds seventy-two entries, indices 0 to 71, used as keys by every method above; the array is
     * created before the static block below fills it.
     */
    private static final String[] decodedStrings = new String[72];
    static {
        decodedStrings[0] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[1] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[2] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[3] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[4] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[5] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[6] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[7] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[8] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[9] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[10] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[11] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[12] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[13] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[14] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[15] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[16] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[17] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[18] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[19] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[20] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[21] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[22] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[23] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[24] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[25] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[26] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[27] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[28] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[29] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[30] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[31] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[32] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[33] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[34] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[35] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[36] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[37] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[38] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[39] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[40] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[41] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[42] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[43] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[44] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[45] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[46] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[47] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[48] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[49] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[50] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[51] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[52] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[53] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[54] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[55] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[56] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[57] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[58] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[59] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[60] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[61] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[62] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[63] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[64] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[65] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[66] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[67] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[68] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[69] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[70] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
        decodedStrings[71] = UnitsBulkEditAction.xorToString(UnitsBulkEditAction.toXorChars(""));
    }
    
    /**
     * Turns the input into a char array. For input shorter than two characters it first XORs the
     * first char with 0x74, so in that case xorToString applies a second XOR at index 0, and the
     * two combine as 0x74 ^ 96 = 0x14.
     */
    private static char[] toXorChars(String encoded) {
        char[] xorChars = encoded.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char)(xorChars[0] ^ 0x74);
        }
        return xorChars;
    }

    /**
     * XORs each char in place with a key picked by index modulo 5, cycling through 96, 52, 'R',
     * 'I' and 't'; for example index 7 gives 7 % 5 = 2 and uses 'R'. The array passed in is
     * overwritten, and XOR is its own inverse, so a second pass with the same keys restores the
     * input.
     */
    private static String xorToString(char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; i++) {
            xorChars[i] =
                (char)(xorChars[i] ^ (i % 5 == 0 ? 96 : (i % 5 == 1 ? 52 : (i % 5 == 2 ? 'R' : 
                    (i % 5 == 3 ? 'I' : 't')))));
        }
        // Interning makes equal results share one String instance across the class.
        return new String(xorChars).intern();
    }
}
