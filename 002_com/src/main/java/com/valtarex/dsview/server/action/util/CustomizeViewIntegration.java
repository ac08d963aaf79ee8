/*
 * Reads and writes per-user and per-domain column choices for a form table that declares a
 * customize view. Reads start from a DeckExecutor: getTableWithCustomizeView picks the first such
 * table, and getUniqueCustomizeViewName builds a key prefix from it. The Dbase lookups then scan a
 * Settings record for an entry whose key is that prefix plus a fixed suffix, trying the user's
 * record first and the domain record second. Writes start from a plugin map of TableColumnInfo
 * lists, which is turned into joined name and label strings and stored with
 * updateSettingsProperties and save. A static table of 64 strings, filled once at class load,
 * supplies every suffix, record name and map key.
 */
package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.DeckExecutor;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.nmm.metadata.FormColumn;
import com.valtarex.dsview.server.util.nmm.metadata.FormTable;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds no instance state. The current user and domain come from the static getters
 * User.getThreadUser and Domain.getThreadActiveDomain, not from parameters, so results depend on
 * what those return at the moment of the call.
 */
public class CustomizeViewIntegration
{
    /**
     * Public constant computed once during class initialization by the same two-step char routine
     * as the string table; callers only see the interned result.
     */
    public static final String TRACE_CONTEXT = decodeStrings(toScrambledChars(""));

    public static final String BUILT_IN_DISPLAY_COLUMN_NAMES_KEY = decodeStrings(toScrambledChars(""));

    public static final String BUILT_IN_DEFAULT_DISPLAY_COLUMN_NAMES_KEY = decodeStrings(toScrambledChars(""));

    public static final String PLUG_IN_DISPLAY_COLUMN_NAMES_KEY = decodeStrings(toScrambledChars(""));

    public static final String PLUG_IN_DISPLAY_COLUMN_LABELS_KEY = decodeStrings(toScrambledChars(""));

    public static final String PLUG_IN_AVAILABLE_COLUMN_NAMES_KEY = decodeStrings(toScrambledChars(""));

    public static final String PLUG_IN_AVAILABLE_COLUMN_LABELS_KEY = decodeStrings(toScrambledChars(""));

    /**
     * Lookup table read by fixed index throughout the class. Each of the 64 indices is read at
     * exactly one call site, so two lookups that look alike (for example indices 19 and 20, or 13
     * and 16) may hold different text. Check the exact index before reusing one.
     */
    private static final String[] encodedStrings;
    static {
        // The size must cover the highest index used, 63; adding an entry means growing this
        // array.
        String[] strings = new String[64];
        strings[0] = decodeStrings(toScrambledChars(""));
        strings[1] = decodeStrings(toScrambledChars(""));
        strings[2] = decodeStrings(toScrambledChars(""));
        strings[3] = decodeStrings(toScrambledChars(""));
        strings[4] = decodeStrings(toScrambledChars(""));
        strings[5] = decodeStrings(toScrambledChars(""));
        strings[6] = decodeStrings(toScrambledChars(""));
        strings[7] = decodeStrings(toScrambledChars(""));
        strings[8] = decodeStrings(toScrambledChars(""));
        strings[9] = decodeStrings(toScrambledChars(""));
        strings[10] = decodeStrings(toScrambledChars(""));
        strings[11] = decodeStrings(toScrambledChars(""));
        strings[12] = decodeStrings(toScrambledChars(""));
        strings[13] = decodeStrings(toScrambledChars(""));
        strings[14] = decodeStrings(toScrambledChars(""));
        strings[15] = decodeStrings(toScrambledChars(""));
        strings[16] = decodeStrings(toScrambledChars(""));
        strings[17] = decodeStrings(toScrambledChars(""));
        strings[18] = decodeStrings(toScrambledChars(""));
        strings[19] = decodeStrings(toScrambledChars(""));
        strings[20] = decodeStrings(toScrambledChars(""));
        strings[21] = decodeStrings(toScrambledChars(""));
        strings[22] = decodeStrings(toScrambledChars(""));
        strings[23] = decodeStrings(toScrambledChars(""));
        strings[24] = decodeStrings(toScrambledChars(""));
        strings[25] = decodeStrings(toScrambledChars(""));
        strings[26] = decodeStrings(toScrambledChars(""));
        strings[27] = decodeStrings(toScrambledChars(""));
        strings[28] = decodeStrings(toScrambledChars(""));
        strings[29] = decodeStrings(toScrambledChars(""));
        strings[30] = decodeStrings(toScrambledChars(""));
        strings[31] = decodeStrings(toScrambledChars(""));
        strings[32] = decodeStrings(toScrambledChars(""));
        strings[33] = decodeStrings(toScrambledChars(""));
        strings[34] = decodeStrings(toScrambledChars(""));
        strings[35] = decodeStrings(toScrambledChars(""));
        strings[36] = decodeStrings(toScrambledChars(""));
        strings[37] = decodeStrings(toScrambledChars(""));
        strings[38] = decodeStrings(toScrambledChars(""));
        strings[39] = decodeStrings(toScrambledChars(""));
        strings[40] = decodeStrings(toScrambledChars(""));
        strings[41] = decodeStrings(toScrambledChars(""));
        strings[42] = decodeStrings(toScrambledChars(""));
        strings[43] = decodeStrings(toScrambledChars(""));
        strings[44] = decodeStrings(toScrambledChars(""));
        strings[45] = decodeStrings(toScrambledChars(""));
        strings[46] = decodeStrings(toScrambledChars(""));
        strings[47] = decodeStrings(toScrambledChars(""));
        strings[48] = decodeStrings(toScrambledChars(""));
        strings[49] = decodeStrings(toScrambledChars(""));
        strings[50] = decodeStrings(toScrambledChars(""));
        strings[51] = decodeStrings(toScrambledChars(""));
        strings[52] = decodeStrings(toScrambledChars(""));
        strings[53] = decodeStrings(toScrambledChars(""));
        strings[54] = decodeStrings(toScrambledChars(""));
        strings[55] = decodeStrings(toScrambledChars(""));
        strings[56] = decodeStrings(toScrambledChars(""));
        strings[57] = decodeStrings(toScrambledChars(""));
        strings[58] = decodeStrings(toScrambledChars(""));
        strings[59] = decodeStrings(toScrambledChars(""));
        strings[60] = decodeStrings(toScrambledChars(""));
        strings[61] = decodeStrings(toScrambledChars(""));
        strings[62] = decodeStrings(toScrambledChars(""));
        strings[63] = decodeStrings(toScrambledChars(""));
        // The final field is assigned only after every slot is filled.
        encodedStrings = strings;
    }

    /**
     * Pairs the entry's value, cast to a List of row values, with ft's columns by position. The
     * value list needs at least as many elements as ft has columns, or get throws.
     */
    public List getTableColumnsForRow(FormTable ft, int rowId, Map.Entry rowEntry)
    {
        return (getTableColumns(ft, (List) rowEntry.getValue()));
    }

    /**
     * Returns an empty list when dx has no customize-view table. Otherwise it adds the fixed
     * columns first, in full-list order, then the non-fixed columns in the order of the stored
     * names. A stored name with no match adds nothing, and a repeated name adds its column again.
     * Example: full list [A fixed, B, C] with stored names C then B gives [A, C, B].
     */
    public List getDisplayTableColumns(List fullTableColumns, DeckExecutor dx)
    {
        List displayColumns = new ArrayList();
        String cv = getCustomizeView(dx);
        if (cv != null) {
            String uniqueCvName = getUniqueCustomizeViewName(cv, dx);
            displayColumns.addAll(getFixedTableColumns(fullTableColumns));
            List displayColumnNames = getDisplayColumnNames(uniqueCvName);
            Iterator columnIter = displayColumnNames.iterator();
            while (columnIter.hasNext()) {
                String columnName = (String) columnIter.next();
                Iterator fullColumnIter = fullTableColumns.iterator();
                while (fullColumnIter.hasNext()) {
                    TableColumn col = (TableColumn) fullColumnIter.next();
                    // Fixed columns are excluded here because they were already added; without
                    // this check a stored name that matches a fixed column would list it twice.
                    if (!col.getFormColumn().isFixed() && col.getFormColumn().getProperty().equals(columnName)) {
                        displayColumns.add(col);
                    }
                }
            }
        }
        return displayColumns;
    }

    /**
     * Returns null when no table in the deck's form metadata carries a customize view; callers
     * treat null as "feature off".
     */
    public String getCustomizeView(DeckExecutor dx)
    {
        FormTable ft = getTableWithCustomizeView(dx);
        if (ft != null) {
            return ft.getCustomizeView();
        }
        return null;
    }

    /**
     * Builds the key prefix under which both the user and domain values for this view are stored.
     * The domain oid is turned into a string and passed, with the deck's nmm id, to
     * NmmHelper.getUniqueNmmId. The property list of every column in the table is also part of the
     * key, so adding, removing or renaming a form column produces a new prefix, and previously
     * saved choices stop matching.
     */
    public String getUniqueCustomizeViewName(String cvName, DeckExecutor dx)
    {
        String approvedPluginDecks = getDisplayColumnNames(dx);
        String nmmId = dx.getDeckMetaData().getNmmId();
        String deckId = dx.getDeckMetaData().getDeckId();
        String domainOid = "" + Domain.getThreadActiveDomain().getOid();
        String uniqueNmmId = NmmHelper.getUniqueNmmId(nmmId, domainOid);
        // Parts are appended in a fixed order: table prefix, unique nmm id, deck id, view name,
        // then column properties. The prefix matching in the two Dbase methods depends on this
        // exact string.
        return encodedStrings[11] + uniqueNmmId + "" + deckId + "" + cvName + "" + approvedPluginDecks;
    }

    /**
     * Keeps the input order and does not modify fullTableColumns.
     */
    public List getFixedTableColumns(List fullTableColumns)
    {
        List fixedTableColumns = new ArrayList();
        Iterator fullColumnIter = fullTableColumns.iterator();
        while (fullColumnIter.hasNext()) {
            TableColumn col = (TableColumn) fullColumnIter.next();
            if (col.getFormColumn().isFixed()) {
                fixedTableColumns.add(col);
            }
        }
        return fixedTableColumns;
    }

    /**
     * Joins the property of every column of the customize-view table in column order, fixed
     * columns included. It returns an empty string when there is no such table. Within this class
     * its result is only used to make up the unique view name.
     */
    public String getDisplayColumnNames(DeckExecutor dx)
    {
        String displayColumnNames = "";
        FormTable ft = getTableWithCustomizeView(dx);
        if (ft != null) {
            Iterator columnIter = getTableColumns(ft).iterator();
            while (columnIter.hasNext()) {
                TableColumn col = (TableColumn) columnIter.next();
                String displayColumnName = col.getFormColumn().getProperty();
                displayColumnNames = displayColumnNames + displayColumnName + "";
            }
        }
        return displayColumnNames;
    }

    /**
     * A user-level value wins. The domain default is consulted only when the user record has no
     * matching entry, and the result is an empty list when neither exists. Tokens keep their
     * stored order.
     */
    public List getDisplayColumnNames(String uniqueCvName)
    {
        List displayColumnNames = new ArrayList();
        String displayColumnNamesStr = getCustomizeViewValueFromDbase(uniqueCvName, encodedStrings[63]);
        if (displayColumnNamesStr == null) {
            // Fall back to the domain default value.
            String defaultDisplayColumnNamesStr = getCustomizeViewDefaultValueFromDbase(uniqueCvName, encodedStrings[62]);
            if (defaultDisplayColumnNamesStr != null) {
                displayColumnNamesStr = defaultDisplayColumnNamesStr;
            }
        }
        if (displayColumnNamesStr != null) {
            StringTokenizer names = new StringTokenizer(displayColumnNamesStr, "");
            while (names.hasMoreTokens()) {
                String columnName = names.nextToken();
                displayColumnNames.add(columnName);
            }
        }
        return displayColumnNames;
    }

    /**
     * Reads the current user's own settings record, found by a fixed name. It returns the first
     * entry whose key is uniqueCvName followed exactly by property. It returns null when the
     * record is absent, when nothing matches, or after logging an SQLException, so callers cannot
     * tell a database failure from "not set".
     */
    public String getCustomizeViewValueFromDbase(String uniqueCvName, String property)
    {
        try {
            Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser(),
                User.getThreadUser(), encodedStrings[52]);
            if (settings != null) {
                Iterator propertyIter = settings.getProperties().entrySet().iterator();
                while (propertyIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) propertyIter.next();
                    String key = (String) entry.getKey();
                    // The startsWith check plus the suffix comparison amounts to key equals
                    // uniqueCvName + property. With prefix "X" and property "P", the key "XP"
                    // matches but "XQP" does not.
                    if (key.startsWith(uniqueCvName)) {
                        String suffix = key.substring(uniqueCvName.length());
                        String value = (String) entry.getValue();
                        if (suffix.equals(property)) {
                            return value;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Trace.logError(encodedStrings[54], encodedStrings[53], e);
        }
        return null;
    }

    /**
     * Same matching as the user lookup, but against the settings record owned by and targeting the
     * user's active domain. The failure and absent cases again collapse to null.
     */
    public String getCustomizeViewDefaultValueFromDbase(String uniqueCvName, String property)
    {
        try {
            Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser().getActiveDomain(),
                User.getThreadUser().getActiveDomain(), encodedStrings[50]);
            if (settings != null) {
                Iterator propertyIter = settings.getProperties().entrySet().iterator();
                while (propertyIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) propertyIter.next();
                    String key = (String) entry.getKey();
                    if (key.startsWith(uniqueCvName)) {
                        String suffix = key.substring(uniqueCvName.length());
                        String value = (String) entry.getValue();
                        if (suffix.equals(property)) {
                            return value;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Trace.logError(encodedStrings[51], encodedStrings[49], e);
        }
        return null;
    }

    /**
     * Wraps each FormColumn with its position as id and the row value at that position as text.
     * The string concatenation means a null row value is stored as the text "null", not as null.
     */
    public List getTableColumns(FormTable ft, List rowValues)
    {
        List formColumns = ((List) ft.getColumns().getChildren());
        List tableColumns = new ArrayList();
        for (int colId = 0; colId < formColumns.size(); ++colId) {
            FormColumn col = (FormColumn) formColumns.get(colId);
            TableColumn tableCol = new TableColumn(colId, col);
            tableCol.setColValue("" + rowValues.get(colId));
            tableColumns.add(tableCol);
        }
        return tableColumns;
    }

    /**
     * Same wrapping as the row variant but with no values set, used where only column metadata
     * such as property, label or fixed flag is read.
     */
    public List getTableColumns(FormTable ft)
    {
        List formColumns = ((List) ft.getColumns().getChildren());
        List tableColumns = new ArrayList();
        for (int colId = 0; colId < formColumns.size(); ++colId) {
            FormColumn col = (FormColumn) formColumns.get(colId);
            TableColumn tableCol = new TableColumn(colId, col);
            tableColumns.add(tableCol);
        }
        return tableColumns;
    }

    /**
     * Tables are checked in list order and only the first with a non-null customize view is
     * returned, so a second such table in the same form is never used by this class.
     */
    public FormTable getTableWithCustomizeView(DeckExecutor dx)
    {
        List tables = dx.getCardMetaData().getFormMetaData().getTableList();
        Iterator tablesIter = tables.iterator();
        while (tablesIter.hasNext()) {
            FormTable ft = (FormTable) tablesIter.next();
            if (ft.getCustomizeView() != null) {
                return ft;
            }
        }
        return null;
    }

    /**
     * Produces the header text shown before any data: fixed column labels first, then the labels
     * of the stored display columns. The user value is preferred over the domain default. It
     * returns an empty string when dx has no customize view.
     */
    public String getInitialColumnHeaders(Map pluginMap, DeckExecutor dx)
    {
        String initialHeaders = "";
        String cv = getCustomizeView(dx);
        if (cv != null) {
            String uniqueCvName = getUniqueCustomizeViewName(cv, dx);
            initialHeaders = getFixedColumnHeaders(dx);
            String columnNames = getCustomizeViewValueFromDbase(uniqueCvName, encodedStrings[21]);
            if (columnNames == null) {
                // Fall back to the domain default value.
                String defaultDisplayColumnNamesStr = getCustomizeViewDefaultValueFromDbase(uniqueCvName, encodedStrings[22]);
                if (defaultDisplayColumnNamesStr != null) {
                    columnNames = defaultDisplayColumnNamesStr;
                }
            }
            if (columnNames != null) {
                // Stored values hold column properties; this turns them into labels, dropping
                // names that no longer match a column.
                String columnHeaders = getDisplayColumnLabels(columnNames, dx);
                StringTokenizer headers = new StringTokenizer(columnHeaders, "");
                while (headers.hasMoreTokens()) {
                    String columnName = headers.nextToken();
                    initialHeaders = initialHeaders + columnName + "";
                }
            }
        }
        return initialHeaders;
    }

    /**
     * Output order follows customColumns, not table order. Each name contributes the label of
     * every column whose property equals it, and unknown names contribute nothing. Example: names
     * "C B" over columns with labels A, B and C yields the labels of C then B.
     */
    public String getDisplayColumnLabels(String customColumns, DeckExecutor dx)
    {
        String displayColumnLabels = "";
        FormTable ft = getTableWithCustomizeView(dx);
        if (ft != null) {
            List columns = getTableColumns(ft);
            StringTokenizer customColumnNames = new StringTokenizer(customColumns, "");
            while (customColumnNames.hasMoreTokens()) {
                String customColumnName = customColumnNames.nextToken();
                Iterator colIter = columns.iterator();
                while (colIter.hasNext()) {
                    TableColumn tableCol = (TableColumn) colIter.next();
                    if (tableCol.getFormColumn().getProperty().equals(customColumnName)) {
                        String columnHeader = tableCol.getFormColumn().getLabel();
                        displayColumnLabels = displayColumnLabels + columnHeader + "";
                    }
                }
            }
        }
        return displayColumnLabels;
    }

    /**
     * Includes only fixed columns, in table order; the result is empty when there is no
     * customize-view table.
     */
    public String getFixedColumnHeaders(DeckExecutor dx)
    {
        String headers = "";
        FormTable ft = getTableWithCustomizeView(dx);
        if (ft != null) {
            Iterator columns = getTableColumns(ft).iterator();
            while (columns.hasNext()) {
                TableColumn col = (TableColumn) columns.next();
                if (col.getFormColumn().isFixed()) {
                    String header = col.getFormColumn().getLabel();
                    headers = headers + header + "";
                }
            }
        }
        return headers;
    }

    /**
     * Copies display-column choices stored under the built-in view name over to the plug-in view
     * name. It does nothing unless CustomizeViewMigration reports that migration is needed. The
     * user value and the domain default are checked and migrated independently: each only when the
     * plug-in side has no entry and the built-in side has one. Keys here are the raw view names
     * from the plugin map and the migration object, not the unique names from
     * getUniqueCustomizeViewName.
     */
    public void migrateExistingCustomizeViews(Map pluginMap, DeckExecutor dx)
    {
        // Migrate any customize view display column settings.
        String cvName = getCustomizeViewName(pluginMap);
        CustomizeViewMigration cvMigration = new CustomizeViewMigration(cvName);
        if (cvMigration.isMigrationNeeded()) {
            String builtInCvName = cvMigration.getBuiltInCustomizeViewName();

            // Only migrate if no plug-in value exists and the built-in value is found.
            String displayColumns = getCustomizeViewValueFromDbase(cvName, encodedStrings[19]);
            if (displayColumns == null) {
                displayColumns = getCustomizeViewValueFromDbase(builtInCvName, encodedStrings[20]);
                if (displayColumns != null) {
                    migrateBuiltInDisplayColumns(pluginMap, dx, cvMigration);
                }
            }

            // Only migrate if no plug-in default exists and the built-in default is found.
            String defaultDisplayColumns = getCustomizeViewDefaultValueFromDbase(cvName, encodedStrings[17]);
            if (defaultDisplayColumns == null) {
                defaultDisplayColumns = getCustomizeViewDefaultValueFromDbase(builtInCvName, encodedStrings[18]);
                if (defaultDisplayColumns != null) {
                    migrateBuiltInDefaultDisplayColumns(pluginMap, dx, cvMigration);
                }
            }
        }
    }

    /**
     * Re-reads the built-in user value, converts it with getDisplayColumnNamesFromPlugin, and
     * writes the result under the plug-in view name; it does nothing if the value is absent.
     */
    public void migrateBuiltInDisplayColumns(Map pluginMap, DeckExecutor dx, CustomizeViewMigration cvMigration)
    {
        String displayColumnNamesStr = getCustomizeViewValueFromDbase(cvMigration.getBuiltInCustomizeViewName(),
            encodedStrings[5]);
        if (displayColumnNamesStr != null) {
            String displayColumnNames = cvMigration.getDisplayColumnNamesFromPlugin(displayColumnNamesStr);
            saveDisplayColumnNames(pluginMap, dx, displayColumnNames);
        }
    }

    /**
     * Domain counterpart of the user migration: reads the built-in default, converts it, and saves
     * it into the domain record.
     */
    public void migrateBuiltInDefaultDisplayColumns(Map pluginMap, DeckExecutor dx, CustomizeViewMigration cvMigration)
    {
        String defaultDisplayColumnNamesStr = getCustomizeViewDefaultValueFromDbase(cvMigration.getBuiltInCustomizeViewName(),
            encodedStrings[12]);
        if (defaultDisplayColumnNamesStr != null) {
            String displayColumnNames = cvMigration.getDisplayColumnNamesFromPlugin(defaultDisplayColumnNamesStr);
            saveDefaultDisplayColumnNames(pluginMap, dx, displayColumnNames);
        }
    }


    /**
     * Writes four entries into the current user's record, each keyed by the plug-in view name plus
     * a suffix: available names, available labels, the given display names, and their labels
     * resolved against dx's customize-view table. settings is null only when the lookup hit an
     * SQLException, in which case nothing is written. A failed save is logged, not thrown.
     */
    public void saveDisplayColumnNames(Map pluginMap, DeckExecutor dx, String displayColumnNames)
    {
        String cvName = getCustomizeViewName(pluginMap);
        Settings settings = getCustomizeViewSettingsForUser(cvName);
        if (settings != null) {
            Map propertyMap = new HashMap();
            propertyMap.put(cvName + encodedStrings[32],
                getAvailableColumnNames(pluginMap));
            propertyMap.put(cvName + encodedStrings[33],
                getAvailableColumnLabels(pluginMap));
            propertyMap.put(cvName + encodedStrings[34], displayColumnNames);
            // Labels come from the deck's table, so a name in displayColumnNames with no matching
            // column property gets no label, and the names and labels strings can differ in
            // length.
            propertyMap.put(cvName + encodedStrings[36],
                getDisplayColumnLabels(displayColumnNames, dx));
            updateSettingsProperties(settings, propertyMap);
            try {
                settings.save();
            } catch (SQLException e) {
                Trace.logError(encodedStrings[37], encodedStrings[35], e);
            }
        }
    }

    /**
     * Same four entries as the user save, but stored in the active domain's record, so they act as
     * the fallback default for every user of that domain.
     */
    public void saveDefaultDisplayColumnNames(Map pluginMap, DeckExecutor dx, String displayColumnNames)
    {
        String cvName = getCustomizeViewName(pluginMap);
        Settings settings = getCustomizeViewDefaultSettingsForDomain(cvName);
        if (settings != null) {
            Map propertyMap = new HashMap();
            propertyMap.put(cvName + encodedStrings[43],
                getAvailableColumnNames(pluginMap));
            propertyMap.put(cvName + encodedStrings[44],
                getAvailableColumnLabels(pluginMap));
            propertyMap.put(cvName + encodedStrings[42], displayColumnNames);
            propertyMap.put(cvName + encodedStrings[45],
                getDisplayColumnLabels(displayColumnNames, dx));
            updateSettingsProperties(settings, propertyMap);
            try {
                settings.save();
            } catch (SQLException e) {
                Trace.logError(encodedStrings[46], encodedStrings[47], e);
            }
        }
    }

    /**
     * Seeds the user's display columns from the plugin map only when both the user and domain
     * records exist and neither already has an available-columns entry for this view. It then
     * refreshes the available-column entries in both records unconditionally. In the seeding case
     * the user record is saved twice, and the second save rewrites the available entries with the
     * same values.
     */
    public void initializeCustomizeViewAttributes(Map pluginMap, DeckExecutor dx)
    {
        String cvName = getCustomizeViewName(pluginMap);
        Settings userSettings = getCustomizeViewSettingsForUser(cvName);
        Settings defaultSettings = getCustomizeViewDefaultSettingsForDomain(cvName);
        if (userSettings != null && !isAvailableColumnsForUserExist(userSettings, cvName)
            && defaultSettings != null && !isAvailableColumnsForUserExist(defaultSettings, cvName)) {
            saveCustomizeViewSettingsForUser(userSettings, pluginMap);
        }
        if (userSettings != null) {
            saveAvailableColumnSettings(userSettings, pluginMap);
        }
        if (defaultSettings != null) {
            saveAvailableColumnSettings(defaultSettings, pluginMap);
        }
    }

    /**
     * Finds the user's record by a fixed name, or builds an unsaved one owned by and targeting the
     * user. cvName does not affect which record is used, so every view of a user shares one record
     * and only the key prefixes inside it tell views apart. It returns null only after logging an
     * SQLException.
     */
    public Settings getCustomizeViewSettingsForUser(String cvName)
    {
        User user = User.getThreadUser();
        try {
            Settings settings = Settings.findByOwnerAndTargetAndName(user, user,
                encodedStrings[16]);
            if (settings == null) {
                // The instance comes from GlobalInjectService and is only filled in here; it is
                // persisted only when a caller later calls save.
                settings = GlobalInjectService.getService(Settings.class);
                settings.setUser(user);
                settings.setTargetUser(user);
                settings.setName(encodedStrings[13]);
            }
            return settings;
        } catch (SQLException e) {
            Trace.logError(encodedStrings[14], encodedStrings[15], e);
            return null;
        }
    }

    /**
     * Domain counterpart of the user lookup, owned by and targeting the user's active domain; the
     * same find-or-build and null-on-SQLException rules apply.
     */
    public Settings getCustomizeViewDefaultSettingsForDomain(String cvName)
    {
        User user = User.getThreadUser();
        try {
            Domain domain = user.getActiveDomain();
            Settings settings = Settings.findByOwnerAndTargetAndName(domain, domain, encodedStrings[3]);
            if (settings == null) {
                settings = GlobalInjectService.getService(Settings.class);
                settings.setDomain(domain);
                settings.setTargetDomain(domain);
                settings.setName(encodedStrings[1]);
            }
            return settings;
        } catch (SQLException e) {
            Trace.logError(encodedStrings[2], encodedStrings[4], e);
            return null;
        }
    }

    /**
     * Returns true as soon as any key equals cvName followed by the table suffix at index 48; the
     * entry's value does not affect the result.
     */
    public boolean isAvailableColumnsForUserExist(Settings settings, String cvName)
    {
        Iterator propertyIter = settings.getProperties().entrySet().iterator();
        while (propertyIter.hasNext()) {
            Map.Entry entry = (Map.Entry) propertyIter.next();
            String key = (String) entry.getKey();
            // A null cvName would make startsWith throw, so callers must pass a view name that is
            // present in the plugin map.
            if (key.startsWith(cvName)) {
                key = key.substring(cvName.length());
                String value = (String) entry.getValue();
                if (key.equals(encodedStrings[48])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Seeds a record from the plugin map: available names and labels, plus display names and
     * labels taken from the customizable items of the list stored under index 61. The record is
     * saved at the end, and a failure is logged only.
     */
    public void saveCustomizeViewSettingsForUser(Settings settings, Map pluginMap)
    {
        String cvName = getCustomizeViewName(pluginMap);
        List tableColumns = (List) pluginMap.get(encodedStrings[61]);
        Map propertyMap = new HashMap();
        propertyMap.put(cvName + encodedStrings[55],
            getAvailableColumnNames(pluginMap));
        propertyMap.put(cvName + encodedStrings[58],
            getAvailableColumnLabels(pluginMap));
        propertyMap.put(cvName + encodedStrings[59],
            getDisplayColumnNames(tableColumns));
        // This label string may be replaced by a domain-level mapping inside
        // getDisplayColumnLabels(List); see that method.
        propertyMap.put(cvName + encodedStrings[60],
            getDisplayColumnLabels(tableColumns));
        updateSettingsProperties(settings, propertyMap);
        try {
            settings.save();
        } catch (SQLException e) {
            Trace.logError(encodedStrings[57], encodedStrings[56], e);
        }
    }

    /**
     * Writes only the available names and labels, leaving any display entries already in the
     * record as they were, then saves.
     */
    public void saveAvailableColumnSettings(Settings settings, Map pluginMap)
    {
        String cvName = getCustomizeViewName(pluginMap);
        List availableColumns = (List) pluginMap.get(encodedStrings[8]);
        Map propertyMap = new HashMap();
        propertyMap.put(cvName + encodedStrings[6],
            getAvailableColumnNames(pluginMap));
        propertyMap.put(cvName + encodedStrings[10],
            getAvailableColumnLabels(pluginMap));
        updateSettingsProperties(settings, propertyMap);
        try {
            settings.save();
        } catch (SQLException e) {
            Trace.logError(encodedStrings[9], encodedStrings[7], e);
        }
    }

    /**
     * Each map entry is passed to setProperty, overwriting a property of the same name; settings
     * properties not named in propertyMap are not touched here. HashMap iteration order is
     * unspecified, so the order of the setProperty calls can vary.
     */
    public void updateSettingsProperties(Settings settings, Map propertyMap)
    {
        Iterator entries = propertyMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            settings.setProperty(name, value);
        }
    }

    /**
     * Describes the view for callers: its name, its unique name, and one TableColumnInfo per
     * FormColumn of ft carrying property, label, fixed and default flags, plus a flag that is
     * always TRUE. It returns an empty map when dx has no customize view. The names come from dx's
     * first customize-view table while the columns come from the ft argument, so both must refer
     * to the same table for them to agree.
     */
    public Map getCustomizeViewAttributes(DeckExecutor dx, FormTable ft)
    {
        Map cvMap = new HashMap();
        String cvName = getCustomizeView(dx);
        if (cvName != null) {
            cvMap.put(encodedStrings[24], cvName);
            String uniqueCvName = getUniqueCustomizeViewName(cvName, dx);
            cvMap.put(encodedStrings[29], uniqueCvName);
            List columns = new ArrayList();
            Iterator formColumnIter = ((Collection) ft.getColumns().getChildren()).iterator();
            while (formColumnIter.hasNext()) {
                FormColumn col = (FormColumn) formColumnIter.next();
                Map columnMap = new HashMap();
                columnMap.put(encodedStrings[25], col.getProperty());
                columnMap.put(encodedStrings[23], col.getLabel());
                // Flags are stored as Boolean objects because the map holds Objects.
                columnMap.put(encodedStrings[30], col.isFixed() ? Boolean.TRUE : Boolean.FALSE);
                columnMap.put(encodedStrings[28], col.isDefault() ? Boolean.TRUE : Boolean.FALSE);
                columnMap.put(encodedStrings[26], Boolean.TRUE);
                TableColumnInfo tableColInfo = new TableColumnInfo(columnMap);
                columns.add(tableColInfo);
            }
            cvMap.put(encodedStrings[27], columns);
        }
        return (cvMap);
    }

    /**
     * Returns null when the plugin map has no view name. String concatenation then turns a null
     * name into the text "null" in every key built by the save methods.
     */
    public String getCustomizeViewName(Map pluginMap)
    {
        String cvName = (String) pluginMap.get(encodedStrings[41]);
        return (cvName);
    }

    /**
     * Joins the labels of the customizable items, then uses that joined string as a property name
     * in the domain's record. If that property exists, its value replaces the joined labels;
     * otherwise the joined labels are returned. A null or empty list still performs the lookup,
     * and an SQLException is logged and leaves the joined labels in place.
     */
    public String getDisplayColumnLabels(List tableColumns)
    {
        String displayColumnLabels = "";
        if (tableColumns != null && tableColumns.size() > 0) {
            Iterator tableColIter = tableColumns.iterator();
            while (tableColIter.hasNext()) {
                TableColumnInfo tableCol = (TableColumnInfo) tableColIter.next();
                if (tableCol.isCustomizable()) {
                    String displayColumnLabel = tableCol.getLabel();
                    displayColumnLabels = displayColumnLabels + displayColumnLabel + "";
                }
            }
        }
        try {
            Settings settings = Settings.findByOwnerAndTargetAndName(User.getThreadUser().getActiveDomain(),
                User.getThreadUser().getActiveDomain(), encodedStrings[40]);
            if (settings != null) {
                String labels = settings.getProperty(displayColumnLabels);
                if (labels != null) {
                    displayColumnLabels = labels;
                }
            }
        } catch (SQLException e) {
            Trace.logError(encodedStrings[38], encodedStrings[39], e);
        }
        return displayColumnLabels;
    }

    /**
     * Joins the names of customizable items in list order; a null or empty list yields an empty
     * string.
     */
    public String getDisplayColumnNames(List tableColumns)
    {
        String displayColumnNames = "";
        if (tableColumns != null && tableColumns.size() > 0) {
            Iterator tableColIter = tableColumns.iterator();
            while (tableColIter.hasNext()) {
                TableColumnInfo tableCol = (TableColumnInfo) tableColIter.next();
                if (tableCol.isCustomizable()) {
                    String displayColumn = tableCol.getName();
                    displayColumnNames = displayColumnNames + displayColumn + "";
                }
            }
        }
        return displayColumnNames;
    }

    /**
     * Reads its list from the plugin map under index 0, which differs from the index used for
     * names, and keeps only items reporting isAvailable, in list order.
     */
    public String getAvailableColumnLabels(Map pluginMap)
    {
        String availableColumnLabels = "";
        List availableColumns = (List) pluginMap.get(encodedStrings[0]);
        if (availableColumns != null && availableColumns.size() > 0) {
            Iterator availableColIter = availableColumns.iterator();
            while (availableColIter.hasNext()) {
                TableColumnInfo tableCol = (TableColumnInfo) availableColIter.next();
                if (tableCol.isAvailable()) {
                    String availableColumn = tableCol.getLabel();
                    availableColumnLabels = availableColumnLabels + availableColumn + "";
                }
            }
        }
        return availableColumnLabels;
    }

    /**
     * Name counterpart of the label method, reading the plugin-map list under index 31 and
     * filtering on isAvailable in the same way.
     */
    public String getAvailableColumnNames(Map pluginMap)
    {
        String availableColumnNames = "";
        List availableColumns = (List) pluginMap.get(encodedStrings[31]);
        if (availableColumns != null && availableColumns.size() > 0) {
            Iterator availableColIter = availableColumns.iterator();
            while (availableColIter.hasNext()) {
                TableColumnInfo tableCol = (TableColumnInfo) availableColIter.next();
                if (tableCol.isAvailable()) {
                    String availableColumn = tableCol.getName();
                    availableColumnNames = availableColumnNames + availableColumn + "";
                }
            }
        }
        return availableColumnNames;
    }

    /**
     * For a one-character input, XORs that character with 127 before decodeStrings runs; longer
     * inputs pass through unchanged. toCharArray returns a new array, so changing it leaves str
     * untouched.
     */
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 127);
        }
        return chars;
    }

    /**
     * Works in place on the passed array and returns an interned String, so equal results share
     * one instance.
     */
    private static String decodeStrings(char[] scrambledChars) {
        char[] chars = scrambledChars;
        int charsLength = chars.length;
        // XOR each character with a key that cycles every five positions.
        for (int i = 0; i < charsLength; i++) {
            // The nested conditionals give the key for each position: i % 5 equal to 0, 1, 2, 3 or
            // 4 maps to 12, 68, 41, 117 or 127. For example, i = 7 gives 7 % 5 = 2 and key 41. For
            // a one-character input, the 127 flip in toScrambledChars and this 12 together XOR it
            // by 115.
            chars[i] = (char)(chars[i] ^ (((i % 5) != 0) ? ((i % 5) != 1) ? ((i % 5) != 2) ? ((i % 5) != 3) ? 127 : 117 : 41 : 68 : 12));
        }
        return new String(chars).intern();
    }
}
