package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.NmmViewFeatureInterface;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.metadata.ViewData;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewsHelper
{
    public static final String TRACE_CONTEXT;
    private static final String[] lookupStrings;

    public static List<Nmm> getNmmsSupportedInPluginView(final String viewInternalValue)
    {
        final List<Nmm> nmms = new ArrayList<Nmm>();
        final Nmm[] connectionManagers = NmmFactory.getNmms();

        for (int i = 0; i < connectionManagers.length; i++)
            try
            {
                final NmmViewFeatureInterface viewFeat =
                    (NmmViewFeatureInterface)connectionManagers[i]
                        .getFeatureInterface(lookupStrings[15]);

                if (viewFeat != null)
                    for (final ViewData view : viewFeat.getViews())
                    {
                        final String type = view.getType();

                        if (type.equalsIgnoreCase(viewInternalValue))
                        {
                            nmms.add(connectionManagers[i]);
                            break;
                        }
                    }
            }
            catch (final NmmOperationException e)
            {
                Trace.logError(ViewsHelper.lookupStrings[16], ViewsHelper.lookupStrings[17], e);
            }

        return nmms;
    }

    /**
     * Returns true if the view type is defined by any ConnectionManager, or
     * false otherwise.
     */
    public static boolean isViewDefinedByPlugin(final String viewInternalValue)
    {
        // Convert view type from internal to external
        final String viewExtValue = getViewExternalValue(viewInternalValue);
        final Nmm[] connectionManagers = NmmFactory.getNmms();

        for (int i = 0; i < connectionManagers.length; i++)
        {
            final Nmm nmm = connectionManagers[i];

            if (nmm instanceof NmmAddOn)
                try
                {
                    final NmmViewFeatureInterface viewFeat =
                        (NmmViewFeatureInterface)connectionManagers[i]
                            .getFeatureInterface(lookupStrings[6]);

                    if (viewFeat != null)
                        for (final ViewData view : viewFeat.getViews())
                        {
                            final String type = view.getType();

                            if (type.equalsIgnoreCase(viewExtValue))
                                return true;
                        }
                }
                catch (final NmmOperationException e)
                {
                    Trace.logError(lookupStrings[7], lookupStrings[8], e);
                }
        }

        return false;
    }

    /**
     * Get the list of connection types that a ConnectionManager supports for a
     * particular view
     * 
     * @param viewInternalValue
     *        view to inspect for supported connection types
     * @return List of connection types
     */
    public static List<Integer> getConnTypesToDisplayInPluginView(final String viewInternalValue)
    {
        // Convert view type from internal to external
        final String viewExtValue = getViewExternalValue(viewInternalValue);
        final List<String> supportedConnTypes = new ArrayList<String>();
        final Nmm[] connectionManagers = NmmFactory.getNmms();

        for (int i = 0; i < connectionManagers.length; i++)
        {
            final Nmm nmm = connectionManagers[i];

            try
            {
                final NmmViewFeatureInterface viewFeat =
                    (NmmViewFeatureInterface)nmm.getFeatureInterface(lookupStrings[18]);

                if (viewFeat != null)
                    for (final ViewData view : viewFeat.getViews())
                    {
                        final String type = view.getType();

                        // If type doesn't match, skip the view processing
                        if ((type == null) || (type.equals(viewExtValue) == false)) continue;

                        final List<String> connTypes = view.getConnTypesToDisplay();

                        if (connTypes != null)
                            supportedConnTypes.addAll(connTypes);
                    }
            }
            catch (final NmmOperationException e)
            {
                Trace.logError(lookupStrings[20], lookupStrings[19], e);
            }
        }

        /*
         * Convert the connection types into integer to be used internally
         */
        return getInternalConnTypes(supportedConnTypes);
    }

    /**
     * Get the list of unit types that a ConnectionManager supports for a
     * particular view
     * 
     * @param viewInternalValue
     *        view to inspect for supported unit types
     * @return list of unit types
     */
    public static List<Map<Integer, List<Integer>>> getUnitTypesToDisplayInPluginView(
        final String viewInternalValue)
    {
        List<Map<Integer, List<Integer>>> ret = new ArrayList<Map<Integer, List<Integer>>>();

        // Convert view type from internal to external
        final String viewExtValue = getViewExternalValue(viewInternalValue);

        boolean isFoundScopePlugin = false;

        final Nmm[] connectionManagers = NmmFactory.getNmms();

        for (int i = 0; i < connectionManagers.length; i++)
        {
            final Nmm nmm = connectionManagers[i];

            try
            {
                final NmmViewFeatureInterface viewFeat =
                    (NmmViewFeatureInterface)nmm.getFeatureInterface(lookupStrings[5]);

                if (viewFeat != null)
                    for (final ViewData view : viewFeat.getViews())
                    {
                        final String type = view.getType();

                        // If type doesn't match, skip the view processing
                        if ((type == null) || (type.equals(viewExtValue) == false)) continue;

                        final Map<String, List<String>> unitTypes = view.getUnitTypesToDisplay();

                        if (unitTypes != null)
                            ret.add(toInternalUnitTypeMap(unitTypes));

                        if (view.getScope() == 1)
                            isFoundScopePlugin = true;
                    }
            }
            catch (final NmmOperationException e)
            {
                Trace.logError(lookupStrings[4], lookupStrings[3], e);
            }

            if (isFoundScopePlugin)
                return ret;
        }

        return ret;
    }

    /**
     * Get the list of unit category attributes that a ConnectionManager
     * supports for a particular view
     * 
     * @param viewInternalValue
     *        view to inspect for supported unit categories
     * @return list of unit categories
     */
    public static List<Map<Integer, List<Integer>>> getUnitCategoriesToDisplayInPluginView(
        final String viewInternalValue)
    {
        List<Map<Integer, List<Integer>>> ret = new ArrayList<Map<Integer, List<Integer>>>();

        // Convert view type from internal to external
        final String viewExtValue = getViewExternalValue(viewInternalValue);

        boolean isFoundScopePlugin = false;

        final Nmm[] connectionManagers = NmmFactory.getNmms();

        for (int i = 0; i < connectionManagers.length; i++)
        {
            final Nmm nmm = connectionManagers[i];

            try
            {
                final NmmViewFeatureInterface viewFeat =
                    (NmmViewFeatureInterface)nmm.getFeatureInterface(lookupStrings[31]);

                if (viewFeat != null)
                    for (final ViewData view : viewFeat.getViews())
                    {
                        final String type = view.getType();

                        // If type doesn't match, skip the view processing
                        if ((type == null) || (type.equals(viewExtValue) == false)) continue;

                        final Map<String, List<String>> unitCategories =
                            view.getUnitCategoriesToDisplay();

                        if (unitCategories != null)
                            ret.add(toInternalUnitCategoryMap(unitCategories));

                        if (view.getScope() == 1)
                            isFoundScopePlugin = true;
                    }
            }
            catch (final NmmOperationException e)
            {
                Trace.logError(lookupStrings[33], lookupStrings[32], e);
            }

            if (isFoundScopePlugin)
                return ret;
        }

        return ret;
    }

    /**
     * Get the list of connection types that will be hidden for a particular
     * view
     * 
     * @param viewInternalValue
     *        view to filter connection types
     */
    public static List<Integer> getConnTypesToHideInPluginView(final String viewInternalValue)
    {
        // Convert view type from internal to external
        final String viewExtValue = getViewExternalValue(viewInternalValue);
        final List<String> hiddenConnTypes = new ArrayList<String>();
        final Nmm[] connectionManagers = NmmFactory.getNmms();

        for (int i = 0; i < connectionManagers.length; i++)
        {
            final Nmm nmm = connectionManagers[i];

            try
            {
                final NmmViewFeatureInterface viewFeat =
                    (NmmViewFeatureInterface)nmm.getFeatureInterface(lookupStrings[12]);

                if (viewFeat != null)
                    for (final ViewData view : viewFeat.getViews())
                    {
                        final String type = view.getType();

                        // If type doesn't match, skip the view processing
                        if ((type == null) || (type.equals(viewExtValue) == false)) continue;

                        final List<String> connTypes = view.getConnTypesToHide();

                        if (connTypes != null)
                            hiddenConnTypes.addAll(connTypes);
                    }
            }
            catch (final NmmOperationException e)
            {
                Trace.logError(lookupStrings[13], lookupStrings[14], e);
            }
        }

        /*
         * Convert the connection types into integer to be used internally
         */
        return getInternalConnTypes(hiddenConnTypes);
    }

    /**
     * Converts the connection types and unit types stored in the Map to
     * integer types
     * 
     * @param connTypesToDisplay
     *        Map containing unit types
     * @return Map containing unit types as integer
     */
    private static Map<Integer, List<Integer>> toInternalUnitTypeMap(
        final Map<String, List<String>> connTypesToDisplay)
    {
        final Map<Integer, List<Integer>> rtn = new HashMap<Integer, List<Integer>>();

        for (final Map.Entry<String, List<String>> entry : connTypesToDisplay.entrySet())
        {
            // Key for the original map which will be replaced by the internal
            // connection type
            final String key = entry.getKey();
            final List<String> value = entry.getValue();
            final List<Integer> internalUnitTypes = getInternalUnitTypes(value);

            // Add to the new map
            rtn.put(new Integer(TypeUtil.getInternalConnType(key)), internalUnitTypes);
        }

        return rtn;
    }

    /**
     * Converts the connection types and unit categories stored in the Map to
     * integer types
     * 
     * @param connTypesToDisplay
     *        Map containing unit categories
     * @return Map containing unit categories as integer
     */
    private static Map<Integer, List<Integer>> toInternalUnitCategoryMap(
        final Map<String, List<String>> connTypesToDisplay)
    {
        final Map<Integer, List<Integer>> rtn = new HashMap<Integer, List<Integer>>();

        for (final Map.Entry<String, List<String>> entry : connTypesToDisplay.entrySet())
        {
            // Key for the original map which will be replaced by the internal
            // connection type
            final String key = entry.getKey();
            final List<String> value = entry.getValue();
            final List<Integer> internalUnitTypes = getInternalUnitCategories(value);

            // Add to the new map
            rtn.put(new Integer(TypeUtil.getInternalConnType(key)), internalUnitTypes);
        }

        return rtn;
    }

    /**
     * Get External view type from its Internal value
     * 
     * @return external view type, return default external view if the
     *         lookup fails
     */
    public static String getViewExternalValue(final String viewInternalValue)
    {
        String viewExtType = lookupStrings[22];

        try
        {
            // Lookup the external view value from DB
            final int viewIntType = Integer.valueOf(viewInternalValue).intValue();

            viewExtType = TypeMapping.getTypeExtValue(10, viewIntType);
        }
        catch (final SQLException e)
        {
            Trace.logError(lookupStrings[23], lookupStrings[21], e);
        }

        return viewExtType;
    }

    /**
     * Return the external values of the core unit views
     */
    public static List<String> getDSViewCoreUnitViews()
    {
        final List<String> views = new ArrayList<String>();
        List<TypeMapping> typeMappings = null;

        try
        {
            typeMappings =
                (List<TypeMapping>)TypeMapping.findAll(ViewsHelper.lookupStrings[26], new Object[] {
                    Integer.valueOf(10),
                    Integer.valueOf(0)});
        }
        catch (final SQLException e)
        {
            Trace.logError(lookupStrings[24], lookupStrings[25], e);
        }

        for (final TypeMapping typeMap : typeMappings)
            views.add(typeMap.getExternalValue());

        return views;
    }

    public static List<String> getDSViewCoreUnitViewsInternalValues()
    {
        final List<String> views = new ArrayList<String>();
        List<TypeMapping> typeMappings = null;

        try
        {
            typeMappings =
                (List<TypeMapping>)TypeMapping.findAll(ViewsHelper.lookupStrings[10], new Object[] {
                    Integer.valueOf(10),
                    Integer.valueOf(0)});
        }
        catch (final SQLException e)
        {
            Trace.logError(lookupStrings[11], lookupStrings[9], e);
        }

        for (final TypeMapping typeMap : typeMappings)
            views.add(Integer.toString(typeMap.getInternalValue()));

        return views;
    }

    /**
     * Returns true if the topology view type is supported by nmm, false
     * otherwise
     * 
     * @param nmm
     *        connection manager to inspect
     * @param viewExternalValue
     *        topology view to look for support
     * 
     * @return whether the view is supported
     */
    public static boolean isNmmSupportedInPluginView(final Nmm nmm, final String viewExternalValue)
    {
        boolean isSupported = false;

        final NmmViewFeatureInterface viewFeat =
            (NmmViewFeatureInterface)nmm.getFeatureInterface(ViewsHelper.lookupStrings[2]);

        try
        {
            if (viewFeat != null)
                for (final ViewData view : viewFeat.getViews())
                {
                    final String type = view.getType();

                    if (type.equalsIgnoreCase(viewExternalValue))
                    {
                        isSupported = true;
                        break;
                    }
                }
        }
        catch (final NmmOperationException e)
        {
            Trace.logError(ViewsHelper.lookupStrings[0], ViewsHelper.lookupStrings[1], e);
        }

        return isSupported;
    }

    /**
     * Get typology information supported by a particular topology view
     * 
     * @param viewInternalValue
     *        viewInternalValue
     * @return Map<String, Object> containing unit types, connetion types to
     *         display and connection types to hide
     */
    public static Map<String, Object> getViewTopologyInfo(final String viewInternalValue)
    {
        final Map<String, Object> out = new HashMap<String, Object>();
        List<Integer> connTypes = null;
        List<Map<Integer, List<Integer>>> unitTypes = null;
        List<Map<Integer, List<Integer>>> unitCategories = null;

        /*
         * Get supported connection types for the current view
         */
        connTypes = getConnTypesToDisplayInPluginView(viewInternalValue);
        out.put(lookupStrings[28], connTypes);

        // List of of connection type - unit types where Key Integer is the
        // connection type and values are List of unit types associated with the
        // connection type
        unitTypes = getUnitTypesToDisplayInPluginView(viewInternalValue);
        out.put(lookupStrings[27], unitTypes);

        // List of of connection type - unit categories where Key Integer is the
        // connection type and values are List of unit categories associated
        // with the connection type
        unitCategories = getUnitCategoriesToDisplayInPluginView(viewInternalValue);
        out.put(lookupStrings[29], unitCategories);

        /*
         * Get the connection type to hide for the current view
         */
        connTypes = getConnTypesToHideInPluginView(viewInternalValue);
        out.put(lookupStrings[30], connTypes);

        return out;
    }

    /**
     * Get list of Integer representing the internal value of the passed in
     * connection type
     * 
     * @param connTypes
     *        connTypes
     * @return ArrayList<Integer> containing the internal value of the passed in
     *         connection type
     */
    public static List<Integer> getInternalConnTypes(final List<String> connTypes)
    {
        final List<Integer> intUnitTypes = new ArrayList<Integer>();

        /*
         * Convert the list of external connection types into list of integer
         * internal connection types
         */
        for (final String extUnitType : connTypes)
        {
            final String intUnitTypeStr = TypeUtil.getInternalConnType(extUnitType);

            if ((intUnitTypeStr == null) || (intUnitTypeStr.length() <= 0)) continue;

            final int intUnitType = Integer.valueOf(intUnitTypeStr).intValue();

            intUnitTypes.add(new Integer(intUnitType));
        }

        return intUnitTypes;
    }

    /**
     * Get List of Integer representing the internal value of the passed in unit
     * types list
     */
    public static List<Integer> getInternalUnitTypes(final List<String> unitTypes)
    {
        final List<Integer> intUnitTypes = new ArrayList<Integer>();

        /*
         * Convert the list of external unit types into list of integer internal
         * unit types
         */
        for (final String extUnitType : unitTypes)
            intUnitTypes.add(TypeUtil.getInternalUnitType(extUnitType));

        return intUnitTypes;
    }

    /**
     * Get list of Integer representing the internal value of the passed in unit
     * categories list
     */
    public static List<Integer> getInternalUnitCategories(final List<String> unitCategories)
    {
        String extUnitCatgList = "";

        /*
         * Convert the list of external unit categories into list of integer
         * internal unit categories
         */
        for (final String extUnitCatg : unitCategories)
            extUnitCatgList = extUnitCatgList + extUnitCatg + "";

        return Utils.getInternalValuesForCategories(extUnitCatgList);
    }

    private static char[] toXorChars(final String s)
    {
        final char[] toArray = s.toCharArray();

        if (toArray.length < 2)
            toArray[0] ^= 20;

        return toArray;
    }

    private static String xorDecode(final char[] chars)
    {
        final int length = chars.length;

        for (int i = 0; i < length; i++)
            chars[i] ^= "E;i}\u0014".charAt(i % 5);

        return new String(chars).intern();
    }

    static
    {
        TRACE_CONTEXT = xorDecode(toXorChars(""));
        lookupStrings = new String[34];

        lookupStrings[0] = xorDecode(toXorChars(""));
        lookupStrings[1] = xorDecode(toXorChars(""));
        lookupStrings[2] = xorDecode(toXorChars(""));
        lookupStrings[3] = xorDecode(toXorChars(""));
        lookupStrings[4] = xorDecode(toXorChars(""));
        lookupStrings[5] = xorDecode(toXorChars(""));
        lookupStrings[6] = xorDecode(toXorChars(""));
        lookupStrings[7] = xorDecode(toXorChars(""));
        lookupStrings[8] = xorDecode(toXorChars(""));
        lookupStrings[9] = xorDecode(toXorChars(""));
        lookupStrings[10] = xorDecode(toXorChars(""));
        lookupStrings[11] = xorDecode(toXorChars(""));
        lookupStrings[12] = xorDecode(toXorChars(""));
        lookupStrings[13] = xorDecode(toXorChars(""));
        lookupStrings[14] = xorDecode(toXorChars(""));
        lookupStrings[15] = xorDecode(toXorChars(""));
        lookupStrings[16] = xorDecode(toXorChars(""));
        lookupStrings[17] = xorDecode(toXorChars(""));
        lookupStrings[18] = xorDecode(toXorChars(""));
        lookupStrings[19] = xorDecode(toXorChars(""));
        lookupStrings[20] = xorDecode(toXorChars(""));
        lookupStrings[21] = xorDecode(toXorChars(""));
        lookupStrings[22] = xorDecode(toXorChars(""));
        lookupStrings[23] = xorDecode(toXorChars(""));
        lookupStrings[24] = xorDecode(toXorChars(""));
        lookupStrings[25] = xorDecode(toXorChars(""));
        lookupStrings[26] = xorDecode(toXorChars(""));
        lookupStrings[27] = xorDecode(toXorChars(""));
        lookupStrings[28] = xorDecode(toXorChars(""));
        lookupStrings[29] = xorDecode(toXorChars(""));
        lookupStrings[30] = xorDecode(toXorChars(""));
        lookupStrings[31] = xorDecode(toXorChars(""));
        lookupStrings[32] = xorDecode(toXorChars(""));
        lookupStrings[33] = xorDecode(toXorChars(""));
    }

}
