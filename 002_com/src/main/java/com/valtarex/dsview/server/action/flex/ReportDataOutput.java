/*
 * Builds chart data for reports about the units, ports and sessions in the active user's domain.
 * exportData picks one counting method by comparing reportType with entries of lookupStrings; each
 * method returns a map from display label to Long count, or null when a SQLException is caught.
 * exportData then turns that map into JSON strings and numbers and stores them as request
 * attributes: pie data, labels with counts, a diagonal row matrix, category names, label/value
 * objects, the grand total and two axis labels. Every text key, attribute name and trace message
 * is read by index from lookupStrings, which decodeString fills during static initialization.
 */
package com.valtarex.dsview.server.action.flex;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Produces the required data outputs */
public class ReportDataOutput {

    /**
     * Static, so one TransactionManager is shared by every call; exportTargetDevices passes it to
     * Unit.isCategory so that check runs with it.
     */
    protected static TransactionManager tranz;

    /**
     * Fills the request with chart data for one report type. The selected counting method supplies
     * the map, one pass over its entries fills parallel lists, and those lists are serialized into
     * request attributes. The order matters only in that privateMap must be filled before its size
     * fixes the lengths of da and rows.
     */
    @SuppressWarnings({"unchecked"})
    public static void exportData(HttpServletRequest request, String reportType) {
        // Read once, passed to the selected counting method and used again below for the axis
        // label text.
        ResourceBundle resource = DSViewI18n.getResourceBundle();
        // Starts empty, so a reportType that matches no key gives an empty report: len 0, no rows
        // and a total of 0.
        HashMap privateMap = new HashMap();

        // the user might want to see the stats for different things
        // first determine what type of reports they are after, this will
        // effect how we set up parts of the report

        if (lookupStrings[120].equals(reportType)) {
            // Each check is a separate if compared with equals on the table entry, so a null
            // reportType matches nothing. Every counting method stores Long values, which the cast
            // below in the entry loop relies on.
            privateMap = exportApplianceModelTypes(resource);
        }
        if (lookupStrings[111].equals(reportType)) {
            privateMap = exportTargetDevices(resource);
        }
        if (lookupStrings[102].equals(reportType)) {
            privateMap = exportUnits(resource);
        }
        if (lookupStrings[128].equals(reportType)) {
            privateMap = exportPortTypes(resource);
        }
        if (lookupStrings[116].equals(reportType)) {
            privateMap = exportFreqAccessed(resource);
        }

        // The raw map itself is exposed before any conversion, so consumers of this attribute see
        // the same entries the JSON below is built from.
        request.setAttribute(lookupStrings[129], privateMap);

        JSONArray js = new JSONArray();
        js.put(lookupStrings[113]);

        JSONArray fcoll = new JSONArray();
        // org.json wraps a Map put into a JSONArray as a JSONObject, so this first pieData is an
        // array holding one object of label to count, for example [{"Foo":3,"Bar":1}].
        fcoll.put(privateMap);

        String pieData = fcoll.toString();

        // Sum of every count in the map, kept as long so adding many Long values does not wrap at
        // int range.
        long total = 0;

        // The attribute keeps this string even though the pieData variable is reused below,
        // because the request holds the String reference, not the variable.
        request.setAttribute(lookupStrings[109], pieData);

        // counters
        int i = 0;
        int len = 0;
        // Post label and pie data
        JSONArray js1 = new JSONArray();
        List categories = new ArrayList();
        List labels = new ArrayList();
        List code = new ArrayList();
        // Number of distinct labels; it sizes da and gives the width and height of the square row
        // matrix built later.
        len = privateMap.size();
        request.setAttribute(lookupStrings[101], len);
        // Counts by position, filled in the same order as categories so index n in both refers to
        // the same entry.
        int[] da = new int[len];

        Set entryset = privateMap.entrySet();
        // One pass fills categories, code, labels, js1 and da together. HashMap order is
        // arbitrary, but within this single pass every list receives the entries in the same
        // order, which keeps them aligned.
        for (Iterator i1 = entryset.iterator(); i1.hasNext();) {
            Map.Entry me = (Map.Entry) i1.next();
            String key = (String) me.getKey();
            Long value = (Long) me.getValue();
            // Unboxing the Long into the running total; a map value that is not a Long fails at
            // the cast above.
            total += value;

            // JSONObject.put declares JSONException, so the JSON objects are built inside this
            // try. If one fails, the error is logged and this entry gets no code or label object,
            // yet it still goes into categories, js1 and da.
            try {
                JSONObject dict = new JSONObject();
                JSONObject dite = new JSONObject();
                dict.put(lookupStrings[110], key);
                code.add(dict);

                dite.put(lookupStrings[124], key);
                dite.put(lookupStrings[126], value);
                labels.add(dite);
            } catch (JSONException e) {
                Logger.getLogger(FlexPageAction.class.getName())
                        .log(Level.SEVERE, null, e);
            }
            categories.add(key);
            String txt = key;
            List labelsInner = new ArrayList();
            // Label text is the key followed by its count in parentheses, for example key Foo with
            // value 3 gives "Foo(3)"; each label is wrapped in its own one-element list.
            labelsInner.add(txt + '(' + value + ')');
            js1.put(labelsInner);
            // The count is narrowed to int for the row matrix while total keeps the full long sum.
            da[i++] = value.intValue();
        }

        // pieData now holds an array of one-element arrays, for example [["Foo(3)"],["Bar(1)"]],
        // and goes out under a second attribute.
        pieData = js1.toString();
        request.setAttribute(lookupStrings[99], pieData);

        JSONArray ja = new JSONArray();

        JSONArray dca = new JSONArray();

        JSONArray codes = new JSONArray();

        List rows = new ArrayList<int[]>();
        // one row per entry, holding only that entry's value in its own column
        for (int j = 1; j < len + 1; j++) {
            // Row j-1 copies only da[j-1] and leaves zeros elsewhere. For example da=[4,2,7] gives
            // rows [4,0,0], [0,2,0] and [0,0,7], so each series carries a single nonzero column.
            int[] row = new int[len];
            for (int k = 0; k < len; k++) {
                if (j == (k + 1)) {
                    row[k] = da[k];
                } else {
                    row[k] = 0;
                }
            }
            rows.add(row);
        }

        // Putting a List into a JSONArray wraps it as a nested array, so categoryData looks like
        // [["Foo","Bar"]] with one extra level of nesting.
        ja.put(categories);

        // The whole rows list becomes the single element of dca, so dataArray also has an outer
        // wrapping array around the matrix.
        dca.put(rows);

        // Same wrapping for the code objects: one outer array whose only element is the list of
        // per-category objects.
        codes.put(code);

        String categoryData = ja.toString();
        String dataArray = dca.toString();

        // category names
        request.setAttribute(lookupStrings[125], categoryData);

        // column data
        request.setAttribute(lookupStrings[105], dataArray);

        // one object per category
        request.setAttribute(lookupStrings[100], codes.toString());

        // set the total of all values for the report
        request.setAttribute(lookupStrings[107], total);

        // the axis labels depend on the report type
        String[] labe = null;
        // Axis labels use a second group of table keys compared with reportType. Each match
        // replaces labe with a new pair read from the resource bundle, so with no match labe stays
        // null when it is put into lja.
        if (lookupStrings[103].equals(reportType)) {
            labe = new String[2];
            labe[0] = resource.getString(lookupStrings[112]);
            labe[1] = resource.getString(lookupStrings[106]);
        }
        if (lookupStrings[118].equals(reportType)) {
            labe = new String[2];
            labe[0] = resource.getString(lookupStrings[130]);
            labe[1] = resource.getString(lookupStrings[117]);
        }
        if (lookupStrings[121].equals(reportType)) {
            labe = new String[2];
            labe[0] = resource.getString(lookupStrings[114]);
            labe[1] = resource.getString(lookupStrings[98]);
        }
        if (lookupStrings[115].equals(reportType)) {
            labe = new String[2];
            labe[0] = resource.getString(lookupStrings[123]);
            labe[1] = resource.getString(lookupStrings[108]);
        }
        if (lookupStrings[119].equals(reportType)) {
            labe = new String[2];
            labe[0] = resource.getString(lookupStrings[131]);
            labe[1] = resource.getString(lookupStrings[122]);
        }

        // The two-element label array becomes the single element of lja.
        JSONArray lja = new JSONArray();
        lja.put(labe);

        JSONArray ljb = new JSONArray();
        // The label/value objects gathered in the entry loop are wrapped one level deep like the
        // other lists.
        ljb.put(labels);

        request.setAttribute(lookupStrings[127], lja.toString());
        request.setAttribute(lookupStrings[104], ljb.toString());
    }

    /**
     * Extract appliance types from list
     * 
     * @param resource resource
     * @return hash
     */
    public static HashMap exportApplianceModelTypes(ResourceBundle resource) {
        // Counts units of the active domain that pass isCategory(1) or isCategory(3), keyed by
        // trimmed display type, leaving out appliances whose model is on an excluded list. It
        // returns the map, or null after a SQLException. Other throwables are logged and rethrown.
        Trace.logInfo(lookupStrings[140],lookupStrings[134]);

        // ensure that HashMap is created, but ensure that null
        // is returned if SQLExceptions occur
        HashMap data = new HashMap();
        try {
            try {
                Trace.logInfo(lookupStrings[155],lookupStrings[143]);
                List units = null;
                // ensure we only fetch units for the active users domain
                units = Unit.findAllByDomainId(User.getThreadUser()
                        .getActiveDomainId());

                HashMap labels = new HashMap();

                Trace.logInfo(lookupStrings[144],lookupStrings[139]);

                // appliance models listed here are left out of the counts
                ArrayList names = new ArrayList();
                // Thirteen excluded model names are read from the resource bundle, trimmed and
                // lower-cased, so they are compared with the lower-cased display type without
                // regard to case or surrounding spaces.
                names.add(resource.getString(lookupStrings[152]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[158]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[147]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[145]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[137]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[135]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[142]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[148]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[146]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[136]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[156]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[133]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[132]).trim()
                        .toLowerCase());

                // Each unit in the domain is visited once; the unit list comes only from the
                // active domain of the thread's user.
                for (Iterator iter = units.iterator(); iter.hasNext();) {
                    Unit unit = (Unit) iter.next();

                    // only units of category 1 or 3 are counted
                    if (unit.isCategory(1)
                            || unit.isCategory(3)) {

                        // A null display type is treated as an empty string, so such units are
                        // counted together under the empty key.
                        String txt = unit.getDisplayType();
                        if (txt == null) {
                            txt = "";
                        }
                        txt = txt.trim();
                        String text = txt.toLowerCase();

                        // Non-appliances are always counted; appliances only when their
                        // lower-cased model is not excluded. The map key keeps the trimmed
                        // original case, so "Foo " and "foo" count separately as "Foo" and "foo"
                        // even though both are tested as "foo".
                        if (!unit.isAppliance() || !names.contains(text)) {
                            // First sighting of a label stores 1, later ones store the previous
                            // count plus one, for example three units of "Foo" end at 3.
                            Long counter = (Long) data.get(txt);
                            if (counter == null) {
                                data.put(txt, new Long(1));
                            } else {
                                data.put(txt, new Long((counter) + 1));
                            }
                        }

                    }
                }
            } catch (SQLException e) {
                Trace.logError(lookupStrings[154],lookupStrings[149]+ e.getMessage());
                // Setting data to null is how a failed query is reported to the caller, and
                // exportData receives that null as its map.
                data = null;
            }
        } catch (Throwable e) {
            // Logs and rethrows anything else. No throws clause is needed because, with the
            // SQLException handled by the inner catch, Java's precise rethrow leaves only
            // unchecked exceptions here.
            Trace.logInfo(lookupStrings[151],lookupStrings[138]);
            throw e;
        }
        // data is only null after a failed query
        if (data == null) {
            Trace.logInfo(lookupStrings[157],lookupStrings[150]);
            return null;
        }
        Trace.logInfo(lookupStrings[153],lookupStrings[141]);
        return data;
    }

    /**
     * Export Target Devices
     * 
     * @param resource resource
     * @return s
     */
    public static HashMap exportTargetDevices(ResourceBundle resource) {
        // Counts units that pass isCategory(tranz, 2), grouped by lower-cased display type. It
        // then stores, per model, the attached count minus the number
        // Unit.countUnconnectedTDByType reports for that model's type, and skips one model
        // compared ignoring case. The result maps each model's display text to the value read back
        // from its info map, or is null after a SQLException.
        Trace.logInfo(lookupStrings[79],lookupStrings[75]);

        String TARGET_DEVICE = lookupStrings[72];
        String TARGET_DEVICE_COUNT = lookupStrings[74];
        HashMap data = new HashMap();

        try {
            try {
                Trace.logInfo(lookupStrings[85],lookupStrings[93]);

                Trace.logInfo(lookupStrings[70],lookupStrings[76]);

                Locale locale = DSViewI18n.getLocale();

                Trace.logInfo(lookupStrings[77],lookupStrings[97]);

                List units = null;
                // ensure we only fetch units for the active users domain
                units = Unit.findAllByDomainId(User.getThreadUser()
                        .getActiveDomainId());

                // create map to hold data relevant to target devices
                // ie charting info and counts

                Map allTargetDevices = new HashMap();

                Trace.logInfo(lookupStrings[91],lookupStrings[89]);

                Iterator iter = units.iterator();
                Map typeLookup = new HashMap();
                while (iter.hasNext()) {
                    // Units failing the category check are skipped before any grouping, so they
                    // leave no trace in typeLookup or allTargetDevices.
                    Unit unit = (Unit) iter.next();

                    // iterate through all Target Devices, passing the existing
                    // transaction around
                    if (!unit.isCategory(tranz, 2)) {
                        continue;
                    }

                    // get a map of target devices keyed based on model name
                    // must add trim() in case modelName() returns an empty string
                    String txt = unit.getDisplayType();
                    if (txt == null) {
                        txt = "";
                    }

                    txt = txt.trim();
                    String modelName = txt.toLowerCase();
                    String unit_type = unit.getType();

                    // The type of the first unit seen for each lower-cased model is kept and later
                    // passed to countUnconnectedTDByType; later units of that model with another
                    // type do not change it.
                    if (!typeLookup.containsKey(modelName)) {
                        typeLookup.put(modelName, unit_type);
                    }

                    // map of data for each specific type of unit
                    Map targetDeviceInfo = (Map) allTargetDevices.get(modelName);

                    // if it doesn't exist then create it, insert modelName,
                    // increment count to 1
                    if (targetDeviceInfo == null) {
                        // The first unit of a model creates its info map with that unit's trimmed
                        // text and a count of 1. Later units only update the count, so the label
                        // keeps the first unit's spelling and case.
                        targetDeviceInfo = new HashMap();
                        targetDeviceInfo.put(lookupStrings[94], txt);
                        targetDeviceInfo.put(lookupStrings[90], new Long(1));
                        allTargetDevices.put(modelName, targetDeviceInfo);

                    } else {
                        // exists then increment count
                        targetDeviceInfo.put(
                                lookupStrings[73],
                                new Long(((Long) targetDeviceInfo
                                        .get(lookupStrings[87])).longValue() + 1));
                    }

                }
                // Second pass, over the grouped models: adjust counts, pick a label and copy the
                // value into the result.
                Iterator iter2 = allTargetDevices.entrySet().iterator();
                while (iter2.hasNext()) {

                    Map.Entry entry = (Map.Entry) iter2.next();
                    Map devData = (Map) entry.getValue();
                    String modelName = (String) entry.getKey();

                    // One model name, compared ignoring case, is left out of the result entirely,
                    // including the database query below.
                    if (modelName.equalsIgnoreCase(lookupStrings[80])) {
                        continue;
                    }

                    // for generic target devices find the number of ports
                    // belonging to G.T.D's (Unconfigured counts)
                    if (devData != null && !devData.isEmpty()) {
                        // For example 5 attached units of a type with 2 reported as unconnected
                        // gives 3, stored back in devData. Each remaining model costs one
                        // countUnconnectedTDByType query.
                        Long countAttached = (Long) devData
                                .get(lookupStrings[88]);
                        String type = (String) typeLookup.get(modelName);
                        int countUnattached = Unit.countUnconnectedTDByType(type);
                        Long count = countAttached - new Long(countUnattached);
                        devData.put(lookupStrings[84], count);
                    }

                    // A model whose display text was empty gets a default label from the resource
                    // bundle instead of the empty string.
                    String txt = (String) devData.get(lookupStrings[82]);
                    if (txt.length() <= 0) {
                        txt = resource.getString(lookupStrings[78]);
                    }

                    // add to the result since this is either a generic device or
                    // configured target device
                    data.put(txt, (Long) devData.get(lookupStrings[86]));
                }
            } catch (SQLException e) {
                Trace.logError(lookupStrings[69],lookupStrings[71]+ e.getMessage());
                // Null marks the failed query for the caller, as in the other counting methods.
                data = null;
            }
        } catch (Throwable e) {
            Trace.logInfo(lookupStrings[81],lookupStrings[83]);
            // Rethrown unchanged after logging, so non-SQL failures still reach exportData's
            // caller.
            throw e;
        }
        // data is only null after a failed query
        if (data == null) {
            Trace.logInfo(lookupStrings[92],lookupStrings[68]);
            return null;
        }
        Trace.logInfo(lookupStrings[96],lookupStrings[95]);
        return data;
    }

    /**
     * Counts units of the active domain by model in one pass, leaving out excluded appliances.
     * Generic target devices are kept apart from the other units, and both groups get the same
     * attached-minus-unconnected adjustment. The generic groups are then added to the result under
     * labels that are formatted with a resource pattern when a non-generic group has the same
     * model. It returns null after a SQLException.
     */
    public static HashMap exportUnits(ResourceBundle resource) {

        Trace.logInfo(lookupStrings[36],lookupStrings[16]);

        String TARGET_DEVICE = lookupStrings[40];
        String TARGET_DEVICE_COUNT = lookupStrings[39];
        HashMap data = new HashMap();
        try {
            try {

                Trace.logInfo(lookupStrings[50],lookupStrings[37]);

                Trace.logInfo(lookupStrings[32],lookupStrings[46]);

                Locale locale = DSViewI18n.getLocale();

                Trace.logInfo(lookupStrings[34],lookupStrings[64]);

                List units = null;
                // ensure we only fetch units for the active users domain
                units = Unit.findAllByDomainId(User.getThreadUser()
                        .getActiveDomainId());

                // keep track of target device types, should remove duplicates
                List applianceKeySet = new ArrayList();
                // keep track of unit types
                Map typeLookup = new HashMap();

                // keep track of generic target device (G.T.D) C.P.S entities
                Map genericTargetDeviceMap = new HashMap();

                // keep track of target device port counts using info from above
                Map portCategoryMap = new HashMap();

                // appliance models listed here are left out of the counts

                ArrayList names = new ArrayList();
                // Same idea as in exportApplianceModelTypes: thirteen resource strings, trimmed
                // and lower-cased, for comparison with the lower-cased model.
                names.add(resource.getString(lookupStrings[61]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[28]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[17]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[49]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[20]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[26]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[57]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[54]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[62]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[18]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[53]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[42]).trim()
                        .toLowerCase());
                names.add(resource.getString(lookupStrings[27]).trim()
                        .toLowerCase());

                Trace.logInfo(lookupStrings[67],lookupStrings[24]);

                // First iteration: Find all unit types, their respective
                // configured and unconfigured ports
                Iterator iter = units.iterator();
                // First pass: record each model's type, drop excluded appliances, and split the
                // remaining units into generic and non-generic groups.
                while (iter.hasNext()) {
                    Unit unit = (Unit) iter.next();

                    String txt = unit.getDisplayType();
                    if (txt == null) {
                        txt = "";
                    }
                    txt = txt.trim();
                    String modelName = txt.toLowerCase();
                    String unit_type = unit.getType();

                    // The type is recorded before the exclusion check, so excluded appliance
                    // models still have an entry in typeLookup.
                    if (!typeLookup.containsKey(modelName)) {
                        typeLookup.put(modelName, unit_type);
                    }

                    // skip appliances whose model is in the excluded list
                    if (unit.isAppliance()) {

                        // An appliance whose lower-cased model is excluded is skipped after its
                        // type is logged, so it appears in neither group nor in data.
                        if (names.contains(modelName)) {
                            Trace.logInfo(lookupStrings[41],lookupStrings[59]);
                            continue;
                        }
                    }

                    // store data for generic target devices
                    if (unit.isGenericTargetDevice()) {
                        // map of data for each specific type of unit
                        Map targetDeviceInfo = (Map) genericTargetDeviceMap
                                .get(modelName);
                        // Generic target devices are grouped by lower-cased model with the first
                        // unit's text and a count of 1; they are not added to data here but only
                        // in the final loop.
                        if (targetDeviceInfo == null) {
                            targetDeviceInfo = new HashMap();
                            targetDeviceInfo.put(lookupStrings[31], txt);
                            targetDeviceInfo.put(lookupStrings[51], new Long(1));
                            genericTargetDeviceMap.put(modelName, targetDeviceInfo);
                        } else {
                            targetDeviceInfo.put(lookupStrings[55], new Long(
                                    ((Long) targetDeviceInfo
                                            .get(lookupStrings[48])).longValue() + 1));
                        }
                    }
                    // store data for target devices
                    else {

                        // map of data for each specific type of unit
                        Map portInfo = (Map) portCategoryMap.get(modelName);
                        // if it doesn't exist then create it, insert modelName,
                        // increment count to 1
                        if (portInfo == null) {
                            // Other units are counted twice: in portCategoryMap by lower-cased
                            // model and in data by their trimmed display text, which is where
                            // their result counts come from.
                            portInfo = new HashMap();
                            portInfo.put(lookupStrings[23], txt);
                            portInfo.put(lookupStrings[45], new Long(1));
                            portCategoryMap.put(modelName, portInfo);
                            data.put(txt, new Long(1));

                        } else {
                            // exists then increment count
                            portInfo
                                    .put(
                                            lookupStrings[19],
                                            new Long(
                                                    ((Long) portInfo
                                                            .get(lookupStrings[66]))
                                                            .longValue() + 1));
                            data.put(txt, new Long(
                                    ((Long) data.get(txt)).longValue() + 1));
                        }
                        // add to our list of all configured devices,
                        if (unit.isTargetDevice()) {
                            // Only models of units passing isTargetDevice go into applianceKeySet,
                            // each once, and only those receive the port adjustment below.
                            if (!applianceKeySet.contains(modelName)) {
                                applianceKeySet.add(modelName);
                            }
                        }
                    }
                }

                // post processing
                // iterate through all generic CPS
                // and adjust values for unconfigured ports connected to configured
                // CPS's
                Iterator iterInner_iter2 = genericTargetDeviceMap.entrySet()
                        .iterator();
                // Adjusts each generic group by the number of unconnected units that
                // countUnconnectedTDByType reports for its type.
                while (iterInner_iter2.hasNext()) {

                    Map.Entry entry = (Map.Entry) iterInner_iter2.next();
                    String modelName = (String) entry.getKey();
                    // This one model, compared ignoring case, is removed from portCategoryMap and
                    // not adjusted. Its generic entry stays, so the final loop still adds it, but
                    // unformatted, because portCategoryMap no longer holds the key.
                    if (modelName.equalsIgnoreCase(lookupStrings[52])) {
                        portCategoryMap.remove(modelName);
                        continue;
                    }
                    Map CPSData = (Map) entry.getValue();

                    // for generic target CPS find the number of ports
                    // belonging to G.T.D's (Unconfigured counts)
                    if (CPSData != null && !CPSData.isEmpty()) {
                        // Attached count minus unconnected count, for example 4 and 1 gives 3,
                        // stored back into the group's map; each model costs one query.
                        Long countAttached = (Long) CPSData.get(lookupStrings[65]);
                        String type = (String) typeLookup.get(modelName);
                        int countUnattached = Unit.countUnconnectedTDByType(type);
                        Long count = countAttached - new Long(countUnattached);

                        CPSData.put(lookupStrings[58], count);
                    }
                }

                // post processing
                // iterate through all CPS's and adjust values for unconfigured
                // ports connected to configured CPS's
                for (int i = 0; i < applianceKeySet.size(); i++) {
                    // A model may be missing here after the removal above, in which case it is
                    // skipped.
                    Map portData = (Map) portCategoryMap
                            .get((String) applianceKeySet.get(i));
                    if (portData == null || portData.isEmpty()) {
                        continue;
                    }
                    // for configured target devices find the number of ports
                    // belonging to G.T.D's (Unconfigured counts)
                    Long countAttached = (Long) portData.get(lookupStrings[29]);
                    // The type comes from typeLookup, which holds the first type seen for this
                    // model in the first pass.
                    String type = (String) typeLookup.get(applianceKeySet.get(i));
                    int countUnattached = Unit.countUnconnectedTDByType(type);
                    Long count = countAttached - new Long(countUnattached);
                    // The adjusted value is written back into the per-model map, for example 6
                    // attached with 2 unconnected stores 4.
                    portData.put(lookupStrings[21], count);

                }

                for (Iterator i = portCategoryMap.entrySet().iterator(); i.hasNext();) {

                    Map value = (Map) ((Map.Entry) i.next()).getValue();
                }

                // add the generic entities to the result, labelled by a
                // formatted pattern when a configured device shares their model
                for (Iterator i = genericTargetDeviceMap.entrySet().iterator(); i.hasNext();) {
                    // Adds each generic group to the result. If a label equals one already in
                    // data, the value read from the group's map replaces the count stored there.
                    Map.Entry entry = (Map.Entry) i.next();
                    Map targetDevicesAttached = (Map) entry.getValue();

                    String devName = (String) targetDevicesAttached
                            .get(lookupStrings[47]);
                    // Formatting stuff...
                    if (portCategoryMap.containsKey(entry.getKey())) {
                        // When a non-generic group has the same lower-cased model, the name is
                        // passed as argument 0 to a MessageFormat pattern from the resource
                        // bundle. The locale is set before applyPattern so the pattern is parsed
                        // and formatted for the current locale.
                        Object[] args = new Object[1];
                        args[0] = devName;
                        MessageFormat formatter = new MessageFormat(""); //$NON-NLS-1$
                        formatter.setLocale(locale);
                        formatter.applyPattern(resource.getString(lookupStrings[33]));
                        devName = formatter.format(args);
                    } else if (devName.length() <= 0) {
                        // Otherwise an empty name is replaced by a default label from the resource
                        // bundle.
                        devName = resource.getString(lookupStrings[56]);
                    }
                    data.put(devName, (Long) targetDevicesAttached
                            .get(lookupStrings[30]));
                }
            } catch (SQLException e) {
                Trace.logError(lookupStrings[43],lookupStrings[44]+ e.getMessage());
                // Null tells exportData that the query failed.
                data = null;
            }
        } catch (Throwable e) {
            Trace.logInfo(lookupStrings[60],lookupStrings[35]);
            throw e;
        }

        // data is only null after a failed query
        if (data == null) {
            Trace.logInfo(lookupStrings[25],lookupStrings[63]);
            return null;
        }
        Trace.logInfo(lookupStrings[22],lookupStrings[38]);
        return data;
    }

    /**
     * Counts the connections whose target side is a unit of the active domain, grouped by
     * connection type, and maps each type's display name from TypeUtil to the count as a Long.
     * Only SQLException is caught, which makes it return null.
     */
    public static HashMap exportPortTypes(ResourceBundle resource) {

        Trace.logInfo(lookupStrings[161],lookupStrings[169]);

        HashMap data = new HashMap();
        try {
            Trace.logInfo(lookupStrings[167],lookupStrings[159]);
            User user = User.getThreadUser();
            Trace.logInfo(lookupStrings[162],lookupStrings[170]);
            Locale locale = DSViewI18n.getLocale();

            List units = null;
            // ensure we only fetch units for the active users domain
            units = Unit.findAllByDomainId(User.getThreadUser()
                    .getActiveDomainId());

            Trace.logInfo(lookupStrings[164],lookupStrings[166]);

            // count the connections of every unit by connection type
            HashMap portCounts = new HashMap(20);

            Iterator iter = units.iterator();
            while (iter.hasNext()) {
                Unit unit = (Unit) iter.next();

                // One query per unit, so the work grows with the number of units in the domain.
                List connections = UnitConnection
                        .findAllByTargetSideUnitId(unit.getOid());
                Iterator iterInner = connections.iterator();

                while (iterInner.hasNext()) {
                    UnitConnection connection = (UnitConnection) iterInner
                            .next();
                    int portCount = 0;
                    int type = connection.getType();

                    // increment by 1 as we are dealing with a new port connctd
                    // to a specific unit
                    if (portCounts.containsKey(type)) {
                        // The int type is autoboxed to an Integer key; an existing type gets its
                        // count plus one, a new type starts at 1.
                        portCount = ((Integer) portCounts.get(type)).intValue() + 1;
                        portCounts.put(type, portCount);
                    }
                    // new entry
                    else {
                        portCounts.put(type, 1);
                    }
                }
            }

            Iterator iterInner = portCounts.keySet().iterator();

            while (iterInner.hasNext()) {
                int key = ((Integer) iterInner.next()).intValue();
                // convert to String
                String name = TypeUtil.getConnectionDisplayType(key, -1, false);
                Trace.logInfo(lookupStrings[171],lookupStrings[168]+ name);
                int port_type_count = ((Integer) portCounts.get(key)).intValue();

                Trace.logInfo(lookupStrings[175],lookupStrings[174]+ port_type_count+lookupStrings[163]+ name);

                // Converted to Long so the values match what exportData expects.
                data.put(name, new Long(port_type_count));
            }

            Trace.logInfo(lookupStrings[160],lookupStrings[173]);
            return data;
        } catch (SQLException e) {
            Trace.logError(lookupStrings[172],lookupStrings[165]+ e.getMessage());
            // Returns null rather than an empty map when a query fails.
            return null;
        }

    }

    // frequency accessed
    public static HashMap exportFreqAccessed(ResourceBundle resource) {

        // Counts session-started audit entries per unit in the active domain and returns a map
        // from unit name to count, or null after a SQLException.
        Trace.logInfo(lookupStrings[14],lookupStrings[4]);

        // a) Fetch the audit records of started sessions
        // b) map the frequency count for each unit
        try {

            Locale locale = DSViewI18n.getLocale();

            Trace.logInfo(lookupStrings[8],lookupStrings[2]);

            // go and fetch data from the audit_log_entry table
            // filter for session started events of the active user's domain
            List records = AuditLogEntry.findAll(lookupStrings[5],
                    new Object[] {
                            new Integer(AuditEvent.EVENT_SESSION_STARTED
                                    .getEventId()),
                            new Integer(AuditEvent.EVENT_SESSION_STARTED
                                    .getCategory()),
                            Long.valueOf(User.getThreadUser()
                                    .getActiveDomainId()) });

            // The query takes the event id, the event category and the active domain id, in that
            // order, as parameters for the query text held in lookupStrings[5].
            Trace.logInfo(lookupStrings[13],lookupStrings[9]);

            HashMap hashMap = new HashMap();
            HashMap sessionCount = new HashMap();
            for (Iterator iter = records.iterator(); iter.hasNext();) {
                AuditLogEntry entry = (AuditLogEntry) iter.next();
                // Audit entries with no unit are skipped and not counted.
                Unit unit = entry.getUnit();

                if (unit == null) {
                    continue;
                }

                // Count++ on a Long makes a new Long in the local variable only, so the put below
                // is needed to store the new count in the map.
                Long Count = (Long) hashMap.get(unit);
                if (Count == null) {
                    Count = new Long(1);
                } else {
                    Count++;
                }

                Trace.logInfo(lookupStrings[15],lookupStrings[12]+ unit.getName()+lookupStrings[11]+Count);

                // track the counts
                hashMap.put(unit, Count);

            }

            Trace.logInfo(lookupStrings[6],lookupStrings[1]);

            // Counts keyed by Unit are re-keyed by unit name; two units with the same name leave
            // only the count that is put last.
            for (Iterator iter = hashMap.keySet().iterator(); iter.hasNext();) {
                Unit unit = (Unit) iter.next();
                Long Count = (Long) hashMap.get(unit);
                sessionCount.put(unit.getName(), Count);
            }

            Trace.logInfo(lookupStrings[7],lookupStrings[0]);
            return sessionCount;
        } catch (SQLException e) {
            Trace.logError(lookupStrings[3], lookupStrings[10]+ e.getMessage());
            return null;
        }
    }

    /**
     * Text table read by index throughout the class. Each entry is built during static
     * initialization by passing a literal through stringToCharArray and then decodeString, so
     * every index used above must stay within this array.
     */
    private static final String[] lookupStrings = {decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray("")),
            decodeString(stringToCharArray("")), decodeString(stringToCharArray(""))};

    // the lookup strings are stored xor-encoded and decoded once at class load
    private static char[] stringToCharArray(String s) {
        // Input with fewer than two characters has its first character xor-ed with 0x36 before
        // decodeString applies its own key; longer input is returned unchanged.
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x36;
        }
        return a;
    }

    /**
     * Decodes in place by xor-ing each character with a key chosen by its position modulo 5; for
     * example positions 3 and 8 both use 104, and position 7 uses 15.
     */
    private static String decodeString(char[] ch) {
        // down is the same array as ch, so the caller's array is overwritten rather than copied.
        char[] down = ch;
        int i = 0;
        int length = down.length;
        while (length > i) {
            int r;
            switch (i % 5) {
            case 0:
                r = 50;
                break;
            case 1:
                r = 50;
                break;
            case 2:
                r = 15;
                break;
            case 3:
                r = 104;
                break;
            default:
                r = 54;
                break;
            }
            // Java evaluates the left-hand index before the right-hand side, so the write goes to
            // position i and the i++ on the right moves the loop to the next character.
            down[i] = ((char) (down[i++] ^ r));
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(down).intern();
    }

}
