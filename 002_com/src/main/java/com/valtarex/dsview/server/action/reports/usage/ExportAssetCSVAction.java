/*
 * Answers a Struts request by streaming a CSV usage report chosen by a request parameter. The
 * report is one of five: counts of unit models in certain categories, target-device models, all
 * units split into generic and non-generic, connection types, or firmware versions per appliance
 * model. execute picks one static export method, and each export first writes a quoted header row
 * through writeCsvHeader, then unquoted rows per aggregated key. An export returns false on
 * failure, and execute then appends an error line. Literal text comes from an index-addressed
 * table read through s.
 */
package com.valtarex.dsview.server.action.reports.usage;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ScheduledTask;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.sched.ScheduleInfo;
import com.valtarex.dsview.server.service.sched.TaskObjectStatus;
import com.valtarex.dsview.server.service.sched.TaskResults;
import com.valtarex.dsview.server.task.ShowVersionTask;
import com.valtarex.dsview.server.task.UnitProcessingTask;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Every export method is public and static, so each can also be called directly with any
 * PrintWriter and bundle. Apart from the string table, the only state they share is the injected
 * tranz field.
 */
public class ExportAssetCSVAction extends Action
{
    /**
     * Shared by the static exports for Unit.findAll and isCategory calls; exportPortTypes and
     * exportApplianceVersions use finder overloads that do not take it.
     */
    @Inject
    protected static TransactionManager tranz;

    public ExportAssetCSVAction()
    {
    }

    /**
     * Writes the report straight to the response body and returns null, so Struts performs no
     * forward. The type parameter must be present, since equals is called on its value. A value
     * that matches no branch leaves success false, so the body then holds only the localized
     * failure line.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // Content type and the extra header are set before getOutputStream is used, so they go out
        // ahead of the first body bytes.
        response.setContentType(s(128));
        response.setHeader(s(134), s(132));
        ServletOutputStream out = response.getOutputStream();
        ResourceBundle bundle = DSViewI18n.getResourceBundle();
        Locale locale = DSViewI18n.getLocale();
        boolean success = false;
        // Every export writes through this one writer using the named charset; the single close at
        // the end also flushes any rows still buffered.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, s(135)));
        String typeName = request.getParameter(s(129));

        if (typeName.equals(s(131))) {
            success = exportApplianceModelTypes(writer, bundle);
        }
        else if (typeName.equals(s(133))) {
            success = exportTargetDevices(writer, bundle);
        }
        else if (typeName.equals(s(136))) {
            success = exportUnits(writer, bundle);
        }
        else if (typeName.equals(s(137))) {
            success = exportPortTypes(writer, bundle);
        }
        else if (typeName.equals(s(130))) {
            success = exportApplianceVersions(writer, bundle);
        }

        // The failure line is appended after whatever the export already wrote, so a header or
        // some rows may come before it.
        if (!success) {
            writer.println(bundle.getString(s(127)));
        }
        writer.close();
        return null;
    }

    /**
     * Maps a report type key to its column titles from the bundle and writes them as one quoted,
     * comma-separated row, returning whether the writer stayed error-free. For titles A and B the
     * row is "A","B" followed by a line break, with no comma after the last title. An unrecognized
     * key writes a localized message instead and returns false, and every caller then stops.
     */
    private static boolean writeCsvHeader(String typeName, PrintWriter writer, ResourceBundle bundle)
    {
        String[] headers = null;

        if (typeName.equals(s(123))) {
            headers = new String[] {
                bundle.getString(s(117)),
                bundle.getString(s(116))
            };
        }
        else if (typeName.equals(s(110))) {
            headers = new String[] {
                bundle.getString(s(124)),
                bundle.getString(s(126))
            };
        }
        else if (typeName.equals(s(111))) {
            headers = new String[] {
                bundle.getString(s(118)),
                bundle.getString(s(120))
            };
        }
        else if (typeName.equals(s(121))) {
            headers = new String[] {
                bundle.getString(s(125)),
                bundle.getString(s(115))
            };
        }
        else if (typeName.equals(s(112))) {
            // This is the only branch with three columns; all the others have two.
            headers = new String[] {
                bundle.getString(s(119)),
                bundle.getString(s(109)),
                bundle.getString(s(122))
            };
        }
        else {
            writer.println(bundle.getString(s(114)));
            return false;
        }

        for (int i = 0; i < headers.length; i++) {
            writer.print('"');
            writer.print(headers[i]);
            writer.print('"');
            if (i < headers.length - 1) {
                writer.print(',');
            }
        }
        writer.println();

        // PrintWriter methods never throw, so checkError is the only way to learn that writing or
        // flushing the header hit an IOException.
        writer.flush();
        if (writer.checkError()) {
            writer.println(bundle.getString(s(113)));
            return false;
        }

        // header written successfully
        return true;
    }

    /**
     * Counts units in categories 1 and 3 per model and writes one model,count row per group.
     * Display types that differ only in case or surrounding spaces are merged into one group.
     * Appliances whose normalized model is in the localized exclusion list are left out, but units
     * of other kinds are counted even when their model is listed. Returns false if the header
     * fails or the unit query throws SQLException.
     */
    public static boolean exportApplianceModelTypes(PrintWriter writer, ResourceBundle bundle)
    {
        Trace.logInfo(s(49), s(61));

        final String chassisArCascTran = s(72);

        if (!writeCsvHeader(chassisArCascTran, writer, bundle)) {
            return false;
        }

        try  {

            Locale locale = DSViewI18n.getLocale();
            Trace.logInfo(s(68), s(66));
            List<Unit> units = Unit.findAll(tranz);
            Map<String, Object> uniqueModels = new HashMap<>();
            Trace.logInfo(s(69), s(48));

            final List<String> filteredModels = new ArrayList<>();
            // Exclusion entries are trimmed and lower-cased the same way as the model keys below,
            // so the contains check matches whatever case or padding the bundle text has.
            filteredModels.add(bundle.getString(s(50)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(67)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(43)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(53)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(55)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(56)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(73)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(65)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(71)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(64)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(63)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(42)).trim().toLowerCase());
            filteredModels.add(bundle.getString(s(77)).trim().toLowerCase());

            for (Unit unit : units)
            {
                // Each category test goes through the shared transaction manager; a unit in
                // neither category is not counted at all.
                if (unit.isCategory(tranz, 1) || unit.isCategory(tranz, 3)) {
                    String modelType = unit.getDisplayType();
                    // A null display type becomes empty, so all such units share one group keyed
                    // by the empty string instead of failing on trim.
                    if (modelType == null) {
                        modelType = "";
                    }

                    modelType = modelType.trim();
                    final String trimmedLwrCaseModelType = modelType.toLowerCase();

                    // Filtered models are skipped only for appliances
                    if (!unit.isAppliance() || !filteredModels.contains(trimmedLwrCaseModelType)) {
                        // The map key is the normalized text, but the new entry stores the trimmed
                        // text of the first unit seen with a count of 1. For example, " KVM a"
                        // followed by "kvm A" creates one entry holding "KVM a", and the second
                        // unit only raises its count.
                        Map<String, Object> modelMap = (Map<String, Object>) uniqueModels
                                .get(trimmedLwrCaseModelType);
                        if (modelMap == null) {
                            modelMap = new HashMap<>();
                            modelMap.put(s(52), modelType);
                            modelMap.put(s(76), new Long(1));
                            uniqueModels.put(trimmedLwrCaseModelType, modelMap);

                        } else {
                            // The stored Long is read and a new Long holding one more is put back,
                            // because Long values cannot change in place.
                            Long currentCount = ((Long) modelMap.get(s(58))).longValue();
                            modelMap.put(s(51), new Long(currentCount + 1));
                        }
                    }
                }
            }

            // Rows are unquoted and follow HashMap iteration order, so row order is not stable
            // between runs.
            for (Map.Entry<String, Object> entryModelMap : uniqueModels.entrySet()) {
                Map<String, Object> modelMap = (Map<String, Object>) entryModelMap.getValue();
                writer.print((String) modelMap.get(s(74)));
                writer.print(',');
                writer.print(String.valueOf(((Long) modelMap.get(s(54))).longValue()));
                writer.println();
            }

        } catch (SQLException e){
            Trace.logError(s(45), s(60) + e.getMessage());
            return false;
        } finally {
            Trace.logInfo(s(46), s(47));
        }

        return true;
    }

    /**
     * Counts category-2 units per normalized display type, then subtracts the unconnected target
     * devices that Unit.countUnconnectedTDByType reports for that model's type. It writes one
     * model,count row per group. For example, 5 units of one model with 2 reported unconnected
     * give a row with 3. An empty model name is written as a localized placeholder.
     */
    public static boolean exportTargetDevices(PrintWriter writer, ResourceBundle bundle)
    {
        Trace.logInfo(s(104), s(79));

        final String TargetDevices = s(88);

        if (!writeCsvHeader(TargetDevices, writer, bundle)) {
            return false;
        }

        try {
            Trace.logInfo(s(90), s(108));
            User thisUser = User.getThreadUser();

            Trace.logInfo(s(80), s(99));
            Locale locale = DSViewI18n.getLocale();

            Trace.logInfo(s(83), s(85));
            List<Unit> units = Unit.findAll(tranz);

            Map<String, Object> uniqueModels = new HashMap<>();
            Trace.logInfo(s(100), s(93));

            Map<String, String> modelTypes = new HashMap<>();
            
            for (Unit unit : units)
            {
                if (unit.isCategory(tranz, 2)) {

                    String modelType = unit.getDisplayType();
                    if (modelType == null) {
                        modelType = "";
                    }

                    modelType = modelType.trim();
                    String type = unit.getType();
                    final String modelTypeAlphaDispLwrCase = modelType.toLowerCase();

                    // Only the first unit's getType is kept per model key, and the later
                    // unconnected-count lookup uses that single type for the whole group.
                    if (!modelTypes.containsKey(modelTypeAlphaDispLwrCase)) {
                        modelTypes.put(modelTypeAlphaDispLwrCase, type);
                    }

                    Map<String, Object> modelMap = (Map<String, Object>) uniqueModels
                            .get(modelTypeAlphaDispLwrCase);
                    if (modelMap == null) {
                        modelMap = new HashMap<>();
                        modelMap.put(s(84), modelType);
                        modelMap.put(s(102), new Long(1));
                        uniqueModels.put(modelTypeAlphaDispLwrCase, modelMap);
                    } else {
                        Long currentCount = ((Long) modelMap.get(s(95))).longValue();
                        modelMap.put(s(103), new Long(currentCount + 1));
                    }

                }
            }
            
            //Adjust counts based on unconnected targets
            for(Iterator<Map.Entry<String,Object>>it= uniqueModels.entrySet().iterator(); it.hasNext(); ) {
             	Map.Entry<String,Object> entrt = it.next();
             	Map<String, Object> o = (Map<String, Object>)  entrt.getValue();
             	String key = entrt.getKey();
             	// The entry for this one key is dropped through the iterator, the only removal
             	// allowed mid-iteration without a ConcurrentModificationException, so it gets no
             	// row.
             	if (key.equalsIgnoreCase(s(86))) {
             		it.remove();
             		continue;
             	}
             	if (o != null && !o.isEmpty())
             	{

             	  // The adjusted count is stored back into the per-model map, so this whole pass
             	  // must finish before the output loop reads the maps.
             	  Long total = (Long) o.get(s(101));
             	  String type  =  (String) modelTypes.get(key);
             	  // This query runs once per model group, so database work grows with the number
             	  // of distinct models rather than the number of units.
             	  int unconnectedCount = Unit.countUnconnectedTDByType(type);

             	  Long countConnectedTarget = total - new Long(unconnectedCount);
             	  o.put(s(87), countConnectedTarget );
             	}
            }

            for (Map.Entry<String, Object> entryModelMap : uniqueModels.entrySet()) {
                Map<String, Object> modelMap = (Map<String, Object>) entryModelMap.getValue();

                String modelName = (String) modelMap.get(s(96));
                // Groups built from null or blank display types reach this point with an empty
                // name.
                if (modelName.length() <= 0) {
                    modelName = bundle.getString(s(106));
                }
                writer.print(modelName);
                writer.print(',');
                writer.print(String.valueOf(((Long) modelMap.get(s(97))).longValue()));
                writer.println();
            }
        } catch (SQLException e) {
            Trace.logError(s(89), s(92) + e.getMessage());
            return false;
        } finally {
            Trace.logInfo(s(105), s(82));
        }

        return true;
    }

    /**
     * Walks every unit once and sorts it into generic target devices or everything else, each
     * grouped by normalized display type. Appliances whose model is in the localized hidden list
     * are dropped first. Unconnected target devices are then subtracted from every generic group,
     * but only from those non-generic groups whose model was seen on a target device. Non-generic
     * rows are written first and generic rows after them. A generic model that also has a
     * non-generic row is renamed through a localized template so the two rows can be told apart.
     */
    public static boolean exportUnits(PrintWriter writer, ResourceBundle bundle)
    {
        Trace.logInfo(s(182), s(172));

        // Serves only as the initial pattern of the MessageFormat built in the output loop; the
        // real pattern is applied from the bundle before each format call.
        final String defaultUnitName = "";
        final String templateString = s(191);
        final String chassisTargetDevicesApliances = s(195);

        if (!writeCsvHeader(chassisTargetDevicesApliances, writer, bundle)) {
            return false;
        } 

        try {
            Trace.logInfo(s(176), s(157));
            User thisUser = User.getThreadUser();

            Trace.logInfo(s(208), s(202));
            final Locale locale = DSViewI18n.getLocale();

            Trace.logInfo(s(201), s(185));
            final List<Unit> units = Unit.findAll(tranz);
            final List<String> targetDeviceModelTypes = new ArrayList<>();
            final Map<String, String> modelTypes = new HashMap<>();
            final Map<String, Object> uniqueGenericTdsAppliances = new HashMap<>();
            final Map<String, Object> uniqueApplicances = new HashMap<>();

            final List<String> hidden_appliances = new ArrayList<>();
            hidden_appliances.add(bundle.getString(s(192)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(190)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(170)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(206)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(174)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(164)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(158)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(194)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(209)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(187)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(167)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(173)).trim().toLowerCase());
            hidden_appliances.add(bundle.getString(s(198)).trim().toLowerCase());         
          
            Trace.logInfo(s(159), s(196));
            for (Unit unit : units) {

                String modelType = unit.getDisplayType();
                if (modelType == null) {
                    modelType = "";
                }
                
                modelType = modelType.trim();
                final String modelTypeAlphaDispLwrCase = modelType.toLowerCase();
                String type = unit.getType();
               
                // The type map is filled before the hidden-appliance check, so a hidden unit can
                // still set the type used later for its model key's unconnected count.
                if (!modelTypes.containsKey(modelTypeAlphaDispLwrCase)) {
                   modelTypes.put(modelTypeAlphaDispLwrCase, type);
               }


                if (unit.isAppliance()) {
                    //Skip hidden appliance models.
                    if (hidden_appliances.contains(modelTypeAlphaDispLwrCase)) {
                        Trace.logInfo(s(183), s(203));
                        continue;
                    }
                }
                // The generic check comes first, so only non-generic units reach the second map
                // and the target-device list.
                if (unit.isGenericTargetDevice()) {
                    Map<String, Object> modelMap = (Map<String, Object>) uniqueGenericTdsAppliances
                            .get(modelTypeAlphaDispLwrCase);

                    if (modelMap == null) {
                        modelMap = new HashMap<>();
                        modelMap.put(s(210), modelType);
                        modelMap.put(s(193), new Long(1));
                        uniqueGenericTdsAppliances.put(modelTypeAlphaDispLwrCase, modelMap);

                    } else {
                        Long currentCount = ((Long) modelMap.get(s(161))).longValue();
                        modelMap.put(s(180), new Long(currentCount + 1));
                    }

                } else {
                    Map<String, Object> modelMap = (Map<String, Object>) uniqueApplicances
                            .get(modelTypeAlphaDispLwrCase);

                    if (modelMap == null) {
                        modelMap = new HashMap<>();
                        modelMap.put(s(168), modelType);
                        modelMap.put(s(169), new Long(1));
                        uniqueApplicances.put(modelTypeAlphaDispLwrCase, modelMap);

                    } else {
                        Long currentCount = ((Long) modelMap.get(s(199))).longValue();
                        modelMap.put(s(181), new Long(currentCount + 1));
                    }

                    if (unit.isTargetDevice()) {

                        // Each target-device model key is listed once, so the adjustment below
                        // subtracts unconnected units at most once per model.
                        if (!targetDeviceModelTypes.contains(modelTypeAlphaDispLwrCase)) {
                            targetDeviceModelTypes.add(modelTypeAlphaDispLwrCase);
                        }
                    }
                }

            }

            //adjust counts of Generic Targets appliances with unconnected targets
            for(Iterator<Map.Entry<String,Object>>it= uniqueGenericTdsAppliances.entrySet().iterator(); it.hasNext(); ) {
             	 Map.Entry<String,Object> entrt = it.next();
             	 String key = entrt.getKey();
              	 // For this one key the entry is removed from the non-generic map and the
              	 // adjustment is skipped. The generic entry itself stays, and the output loop
              	 // still writes it with its first-pass count.
              	 if (key.equalsIgnoreCase(s(177))) {
              		uniqueApplicances.remove(key);
              		continue;
              	 }
              	 Map<String, Object> o = (Map<String, Object>)  entrt.getValue();
             	 if (o != null && !o.isEmpty())
             	 {
             	  Long total = (Long) o.get(s(175));
             	  String type  =  (String) modelTypes.get(key);
             	  int unconnectedCount = Unit.countUnconnectedTDByType(type);
             	  Long countConnectedTarget = total - new Long(unconnectedCount);
             	  o.put(s(163), countConnectedTarget );
             	}
            }

            //adjust counts of target device models with unconnected targets
            for (int i = 0; i < targetDeviceModelTypes.size(); i++) {
                Map<String, Object> modelMap = (Map<String, Object>) uniqueApplicances
                        .get(targetDeviceModelTypes.get(i));

                if (modelMap != null && !modelMap.isEmpty()) {

                	Long total = (Long) modelMap.get(s(200));
                    String type  =  (String) modelTypes.get(targetDeviceModelTypes.get(i));
                    int unconnectedCount = Unit.countUnconnectedTDByType(type);
                    Long countConnectedTarget = total - new Long(unconnectedCount);
                    modelMap.put(s(156), countConnectedTarget );
                }
            }
            
            //Write the counts of all non-generic units
            for (Map.Entry<String, Object> entryModelMap : uniqueApplicances.entrySet()) {
                Map<String, Object> modelMap = (Map<String, Object>) entryModelMap.getValue();

                writer.print((String) modelMap.get(s(207)));
                writer.print(',');
                writer.print(String.valueOf(((Long) modelMap.get(s(204))).longValue()));
                writer.println();
            }

            //write Generic Target Appliances - models also written above get a formatted name
            for (Map.Entry<String, Object> entryModelMap : uniqueGenericTdsAppliances.entrySet()) {
                Map<String, Object> modelMap = (Map<String, Object>) entryModelMap.getValue();
                String modelName = (String) modelMap.get(s(162));
                // If model "X" has both a generic and a non-generic group, the non-generic row
                // shows "X" and the generic row shows the template applied to "X". The template is
                // formatted with the request locale.
                if (uniqueApplicances.containsKey(entryModelMap.getKey())) {
                    Object arguments[] = { modelName };
                    MessageFormat format = new MessageFormat(defaultUnitName);
                    format.setLocale(locale);
                    format.applyPattern(bundle.getString(templateString));
                    modelName = format.format(arguments);

                } else {
                    // An empty name gets the placeholder only when no non-generic group uses the
                    // empty key; otherwise the template is applied to the empty name.
                    if (modelName.length() <= 0) {
                        modelName = bundle.getString(s(160));
                    }
                }
                writer.print(modelName);
                writer.print(',');
                writer.print(String.valueOf(((Long) modelMap.get(s(179))).longValue()));
                writer.println();
            }

        } catch (SQLException e) {
            Trace.logError(s(197), s(171) + e.getMessage());
            return false;

        } finally {
            Trace.logInfo(s(166), s(165));

        }
        return true;
    }

    /**
     * Counts the connections returned for each unit as target side, keyed by connection type. It
     * writes one row per type, using the display text from TypeUtil.getConnectionDisplayType.
     * There is no finally block, so the closing trace is logged only when no SQLException occurs.
     */
    public static boolean exportPortTypes(PrintWriter writer, ResourceBundle bundle) 
    {
        Trace.logInfo(s(139), s(149));

        if (!writeCsvHeader(s(140), writer, bundle)) {
            return false;
        }
        
        try {

            Trace.logInfo(s(152), s(153));
            User thisUser = User.getThreadUser();

            Trace.logInfo(s(141), s(151));
            Locale locale = DSViewI18n.getLocale();

            // One connection query is issued per unit, so the cost grows with the number of units.
            List<Unit> units = Unit.findAll();
            String alphaDisplayType = "";

            Trace.logInfo(s(147), s(142));
            Map<Integer, Integer> connectionMap = new HashMap<>(20);
            for (Unit unit : units) {
                List<UnitConnection> connections = UnitConnection
                        .findAllByTargetSideUnitId(unit.getOid());
                for (UnitConnection conn : connections) {

                    int connType = conn.getType();
                    // Connections of types 4, 4 and 7 leave {4=2, 7=1}; the initial capacity of 20
                    // only sizes the map.
                    if (connectionMap.containsKey(connType)) {
                        int connCount = ((Integer) connectionMap.get(connType)).intValue();
                        connectionMap.put(connType, connCount + 1);
                    } else {
                        connectionMap.put(connType, 1);
                    }
                }
            }

            Set<Integer> connectionTypes = connectionMap.keySet();
            for (int connType : connectionTypes) {
                // The same -1 and false arguments are passed for every type, and rows follow the
                // HashMap key order.
                alphaDisplayType = TypeUtil.getConnectionDisplayType(connType, -1, false);
                Trace.logInfo(s(155), s(150) + alphaDisplayType);
                int count = ((Integer) connectionMap.get(connType)).intValue();
                Trace.logInfo(s(154), s(146) + count + s(145) + alphaDisplayType);

                writer.print(alphaDisplayType);
                writer.print(',');
                writer.print(count);
                writer.println();
            }

            Trace.logInfo(s(148), s(138));

        } catch (SQLException e) {
            Trace.logError(s(143), s(144) + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Schedules a ShowVersionTask over the appliances returned by a parameterized Unit query,
     * waits for the scheduler to run it, then counts firmware versions per display type. The
     * request thread blocks while it waits: up to 120 polls, sleeping 30 seconds whenever the task
     * exists but has not run yet, which is about an hour in total. If the task never runs, the
     * method still returns true after writing only the header.
     */
    public static boolean exportApplianceVersions(PrintWriter writer, ResourceBundle bundle)
    {
        Trace.logInfo(s(28), s(40));

        final String version = s(30);
        if (!writeCsvHeader(version, writer, bundle)) {
            return false;
        }

        try {

            Trace.logInfo(s(21), s(7));
            User thisUser = User.getThreadUser();

            // Only appliances among the query results become task targets. Their oids go into the
            // list handed to the task, while the id read through getNmm is only printed to
            // standard output.
            final List<Unit> units = Unit.findAll(s(13), new Object[] { Integer.valueOf(27) });
            final List<Long> unitList = new LinkedList<>();
            String id;
            for (Unit unit : units) {
                if (unit.isAppliance()) {
                    id = unit.getNmm().getId(s(25));
                    System.out.println(s(31) + unit.getName() + s(23) + id);
                    unitList.add(Long.valueOf(unit.getOid()));
                }
            }
            UnitProcessingTask task = new ShowVersionTask();
            String taskName = bundle.getString(s(18));

            // Setup the schedule
            ScheduleInfo info = new ScheduleInfo();
            info.setType(0);
            task.setUnitIdList(unitList);
            task.setUnitGroup(0L);

            Trace.logInfo(s(14), s(8) + taskName);

            // Create the server task
            ScheduledTask sc = GlobalInjectService.getService(ScheduledTask.class);
            sc.setServerId(DSViewServer.getThisServer().getOid());
            sc.setSchedule(info.createSchedule());
            sc.setTask(task);
            sc.setVisible(false);
            sc.setConfigurable(false);
            sc.setControllable(true);
            sc.setRemovable(true);
            sc.setName(taskName);
            sc.setMultiunitoperation(true);
            User thatUser = User.getThreadUser();
            sc.setCreatorId(thatUser != null ? thatUser.getOid() : -1);

            // The audit entry is logged before save, so it exists even if save then throws.
            AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_TASK_ADDED,
                User.getThreadUser().getName(), new String[] { taskName });
            sc.save();

            // The oid assigned by save is the only handle the polling loop uses to find the task
            // again.
            long scid = sc.getOid();
            Trace.logInfo(s(6), s(29));
            
            // Poll until the task has run, then summarize its results
            for(int iterator = 0; iterator < 120; iterator++) {
                // Need to find this scheduled task
                ScheduledTask task2 = ScheduledTask.find(s(16),
                    new Object[] { Long.valueOf(scid) });
                // A task that is not found is retried at once without sleeping, so if it is never
                // found the 120 iterations end almost immediately.
                if (task2 == null) {
                    continue;
                }
                // A null last execution time means the scheduler has not run the task yet. An
                // interrupt during the 30-second sleep is ignored and polling continues.
                if (task2.getLastExecutionTime() == null) {
                    Trace.logInfo(s(39), s(36));
                    try {
                        Thread.sleep(30000L);
                    } catch (InterruptedException ex) {
                        // keep polling
                    }
                    continue;
                }
                Trace.logInfo(s(17), s(9));

                // Results are read before the task is deleted, so the scheduled task is removed as
                // soon as one run has been seen.
                TaskResults scheduleResult = (TaskResults) task2.getResults();
                task2.delete();

                // summary of all versions per appliance type found.
                final Map<String, Map<String, Long>> versionSummary = new HashMap<>();
                Trace.logInfo(s(19), s(26));

                for (TaskObjectStatus obj : (Collection<TaskObjectStatus>) scheduleResult.getObjectResults()) {
                    Trace.logInfo(s(5), s(27) + obj.getOid() + s(3) + obj.getStatus());

                    String version2 = obj.getStatus();
                    // The firmware property is preferred. When it is absent or equals the marker
                    // string ignoring case, the task's status text is counted as the version
                    // instead.
                    String firmware = obj.getData().getProperty(s(0));
                    if ((firmware == null) || (firmware.equalsIgnoreCase(s(4)))) {
                    	
                        Trace.logInfo(s(15), s(38));

                        firmware = version2;
                    }

                    // Units that no longer exist, or that have no display type, are skipped and
                    // appear in no count.
                    Unit unit = Unit.find(obj.getOid());
                    if (unit == null) {
                        Trace.logInfo(s(34), s(1) + obj.getOid());

                        continue;
                    }
                    String modelType = unit.getDisplayType();
                    if (modelType == null) {
                        Trace.logInfo(s(33), s(20) + obj.getOid());

                        continue;
                    }
                    Trace.logInfo(s(41), s(32) + firmware + s(11) + modelType + s(12)
                        + obj.getOid());

                    // Unlike the other exports, grouping uses the raw display type without
                    // trimming or lower-casing. Two units of model M reporting 1.2 and one
                    // reporting 1.3 give {M={1.2=2, 1.3=1}}.
                    Map<String, Long> modelMap = (Map<String, Long>) versionSummary.get(modelType);
                    if (modelMap == null) {
                        modelMap = new HashMap<>();
                    }
                    Long currentCount = (Long) modelMap.get(firmware);
                    if (currentCount == null) {
                        currentCount = new Long(1);
                    } else {
                        currentCount = new Long(1 + currentCount.longValue());
                    }
                    modelMap.put(firmware, currentCount);
                    versionSummary.put(modelType, modelMap);
                }

                Trace.logInfo(s(10), s(2));

                Set<String> modelKeys = versionSummary.keySet();
                for (String model : modelKeys) {
                    Map<String, Long> modelMap = (Map<String, Long>) versionSummary.get(model);
                    writer.print(model);
                    writer.print(',');
                    // Only a model's first version row starts with the model name; each later row
                    // starts with a comma, leaving the model column empty. The example above
                    // prints M,1.2,2 then ,1.3,1, in HashMap order.
                    int numberOfVersionsFound = 1;
                    Set<String> versionKeys = modelMap.keySet();
                    for (String version2 : versionKeys) {
                        Long versionCount = (Long) modelMap.get(version2);
                        writer.print(version2);
                        writer.print(',');
                        writer.print(versionCount);
                        writer.println();
                        if (numberOfVersionsFound < modelMap.size()) {
                            numberOfVersionsFound++;
                            writer.print(',');
                        }
                    }
                }

                // Leaves the polling loop after the first completed run, so the results are
                // summarized once.
                break;
            }

            Trace.logInfo(s(24), s(35));

        } catch (SQLException e) {
            Trace.logError(s(22), s(37) + e.getMessage());
            return false;
        } 

        return true;
    }

    /**
     * Returns the characters of str. A one-character input has that character XORed with 105;
     * longer input passes through unchanged.
     */
    private static char[] stringToChars(String str)
    {
        char chars[] = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(105 ^ chars[0]);
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5: 73, 103, 126, 9 and
     * 105 for remainders 0 to 4. For example, index 6 has remainder 1 and uses 103. The result is
     * returned as an interned String, and the passed array is changed.
     */
    private static String charsToString(char chars[])
    {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int v;
            switch (i % 5) {
                case 1:
                    v = 103;
                    break;

                case 2:
                    v = 126;
                    break;

                case 3:
                    v = 9;
                    break;

                case 0:
                    v = 73;
                    break;

                default:
                    v = 105;
                    break;
            }
            chars[i] = (char)(chars[i] ^ v);
        }

        return (new String(chars)).intern();
    }

    /**
     * Built once during class initialization. s reads entries by position, so the order here must
     * stay aligned with every s(n) call in the class.
     */
    private static final String strings[] = {
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), 
        charsToString(stringToChars(""))
    };

    /**
     * Returns the string constant stored at the given index.
     */
    private static final String s(int i)
    {
        // The highest index used in the class is 210, and the table holds 211 entries; any larger
        // index throws ArrayIndexOutOfBoundsException.
        return strings[i];
    }

}
