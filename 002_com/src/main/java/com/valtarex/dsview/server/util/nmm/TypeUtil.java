/*
 * Translates between the integer type numbers kept in TypeMapping rows and the text values of the
 * plug-in API, and finds the plug-ins that own a type. Lookups by internal value go through
 * TypeMapping.findTypebyInternalValue or getTypeExtValue, and lookups by text go through
 * findByExternalValue. Ownership runs from a mapping's TypeOwner rows to NmmDefinition records,
 * then to the live Nmm instances that NmmFactory returns. Labels, properties and operations come
 * from what an owning plug-in declares for the type's external value. Every query uses the
 * statically injected manager. Most public methods log an SQLException and return a fallback,
 * while those that declare NmmOperationException wrap it instead.
 */
package com.valtarex.dsview.server.util.nmm;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.TypeOwner;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.nmm.metadata.OperationMetaData;
import com.valtarex.dsview.server.util.nmm.metadata.Operations;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lookups between the internal type numbers that the database keeps (type_mapping: classification and
 * internal value) and their external values, the plug-ins (NMMs) that own a type (type_owner to
 * nmm_definition), and the elements that those plug-ins declare for it. The classifications, as their
 * callers use them: 0 unit type, 1 connection type, 2 event category, 3 event, 6 file type, 8 operation,
 * 9 tool, 11 unit property. A plug-in names its elements by the classification values of the NMM API.
 * The localized names of the types that the server defines itself live behind resource keys that the
 * first commit hides; their external value stands for them here.
 */
public class TypeUtil
{
    /**
     * Shared by every static lookup in the class; the methods that take a TransactionManager
     * parameter pass that one down instead.
     */
    @Inject
    protected static TransactionManager tranz;

    private static final int UNIT = 0;
    private static final int CONNECTION = 1;
    private static final int EVENT_CATEGORY = 2;
    private static final int EVENT = 3;
    /**
     * Classifications 4 and 5 have no constant here; getClassification maps the API's file
     * classification to this value.
     */
    private static final int FILE_TYPE = 6;
    private static final int OPERATION = 8;

    /** The feature of PowerFeatureInterface, named as NmmHelper names features: the interface's name less its suffix. */
    private static final String POWER_FEATURE = "Power";

    /** File categories of the file records (3 firmware, 4 configuration template), as their callers pass them. */
    private static final int FILE_CATEGORY_FIRMWARE = 3;
    private static final int FILE_CATEGORY_TEMPLATE = 4;

    /**
     * Only static members, so no instance is ever needed.
     */
    private TypeUtil()
    {
    }

    /** @return the classification of the types that a plug-in's elements of this element type name; -1 if none */
    public static int getClassification(String elementType)
    {
        // These are parallel arrays: entry i of elementTypes maps to entry i of classifications,
        // so both must keep the same order and length.
        String[] elementTypes = {DSViewConstantsInterface.CLASSIFICATION_UNIT, DSViewConstantsInterface.CLASSIFICATION_CONNECTION,
            DSViewConstantsInterface.CLASSIFICATION_EVENT_CATEGORY, DSViewConstantsInterface.CLASSIFICATION_EVENT,
            DSViewConstantsInterface.CLASSIFICATION_FILE};
        int[] classifications = {UNIT, CONNECTION, EVENT_CATEGORY, EVENT, FILE_TYPE};
        for (int i = 0; i < elementTypes.length; i++)
        {
            // equals is called on the constant, so a null elementType matches nothing and falls
            // through to -1.
            if (elementTypes[i].equals(elementType))
            {
                return classifications[i];
            }
        }
        // For example, CLASSIFICATION_FILE yields 6, while any text not in the array yields -1.
        return -1;
    }

    /** @return the label of the unit type, by its internal value given as text */
    public static String getUnitDisplayType(String type, boolean fallbackToType)
    {
        try
        {
            // Parsing comes first, so non-numeric text never reaches the database; "42" looks up
            // unit type 42 and comes back as "42" when no mapping exists.
            return getDisplayString(UNIT, DSViewConstantsInterface.CLASSIFICATION_UNIT, Integer.parseInt(type), type);
        }
        catch (NumberFormatException e)
        {
            // A type that is not an integer is shown exactly as given.
            return type;
        }
    }

    public static String getConnectionDisplayType(int type, int userType, boolean fallbackToType)
    {
        // The default is the number as text, which is returned when the type has no mapping or the
        // query fails.
        return getDisplayString(CONNECTION, DSViewConstantsInterface.CLASSIFICATION_CONNECTION, type, String.valueOf(type));
    }

    public static String getEventCategoryDisplayString(int category, boolean fallbackToType)
    {
        return getDisplayString(EVENT_CATEGORY, DSViewConstantsInterface.CLASSIFICATION_EVENT_CATEGORY, category,
                String.valueOf(category));
    }

    /** @return the label of the event, else the given default */
    public static String getEventDisplayString(int category, int eventId, int userType, String defaultString,
            boolean fallbackToType)
    {
        // Only eventId serves as the internal value; when there is no mapping or the query fails,
        // defaultString is returned rather than the id.
        return getDisplayString(EVENT, DSViewConstantsInterface.CLASSIFICATION_EVENT, eventId, defaultString);
    }

    public static String getFileTypeDisplayString(int fileType, String fileCategory, boolean fallbackToType)
    {
        // The lookup keys on fileType alone, and the number as text is the fallback label.
        return getDisplayString(FILE_TYPE, DSViewConstantsInterface.CLASSIFICATION_FILE, fileType, String.valueOf(fileType));
    }

    /** @return the NMM API name of a file category, or null for a category that the plug-ins don't know */
    public static String getFileCategoryExternalValue(int fileCategory)
    {
        // Only categories 3 and 4 have API names; every other category yields null.
        switch (fileCategory)
        {
            case FILE_CATEGORY_FIRMWARE:
                return DSViewConstantsInterface.FILE_CATEGORY_FIRMWARE;
            case FILE_CATEGORY_TEMPLATE:
                return DSViewConstantsInterface.FILE_CATEGORY_TEMPLATE;
            default:
                return null;
        }
    }

    public static String getFileTypeExternalValue(int fileCategory, int fileType)
    {
        // Only the file type number takes part in the lookup; a failed query gives null.
        return getExternalValue(FILE_TYPE, fileType);
    }

    /**
     * @return the internal values (Integer) of the file types that the unit's plug-ins declare in the file
     *         category
     */
    public static List getFileTypeInternalValues(String fileCategory, Unit unit) throws NmmOperationException
    {
        List values = new ArrayList();
        try
        {
            // unit must be non-null, since its type is read first. Its owning plug-ins are found
            // once and then asked about every file type mapping.
            List nmms = getOwnerNmms(tranz, UNIT, unit.getUnitType());
            // Every mapping of classification 6 is a candidate, whether or not these plug-ins own
            // it; a plug-in with no element for its external value is passed over.
            for (Iterator it = TypeMapping.findAll(tranz, "o.classification = ?1", new Object[] {FILE_TYPE}).iterator(); it.hasNext();)
            {
                TypeMapping fileType = (TypeMapping) it.next();
                for (Iterator n = nmms.iterator(); n.hasNext();)
                {
                    ElementData data = NmmElementHelper.getElementData((Nmm) n.next(),
                            DSViewConstantsInterface.CLASSIFICATION_FILE, fileType.getExternalValue());
                    // The category is compared with the FILE_CATEGORY property of the plug-in's
                    // element, and a null fileCategory matches nothing, which leaves the list
                    // empty.
                    if (data != null && fileCategory != null
                            && fileCategory.equals(data.getPropertyValue(DSViewConstantsInterface.FILE_CATEGORY)))
                    {
                        values.add(Integer.valueOf(fileType.getInternalValue()));
                        // One matching plug-in is enough, so each file type is added at most once,
                        // in mapping order.
                        break;
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // Database failures propagate as NmmOperationException instead of being logged.
            throw new NmmOperationException(e);
        }
        return values;
    }

    /** @return the internal value of the connection type, as text; null if there is none */
    public static String getInternalConnType(String externalType)
    {
        // When several mappings share the external value, the first one the query returns is used;
        // a failed query also gives null.
        TypeMapping mapping = findByExternalValue(CONNECTION, externalType);
        return mapping == null ? null : String.valueOf(mapping.getInternalValue());
    }

    /** @return the internal value of the unit type; null if there is none */
    public static Integer getInternalUnitType(String externalType)
    {
        TypeMapping mapping = findByExternalValue(UNIT, externalType);
        return mapping == null ? null : Integer.valueOf(mapping.getInternalValue());
    }

    public static String getConnectionTypeExternalValue(int connectionType)
    {
        return getExternalValue(CONNECTION, connectionType);
    }

    private static String getExternalValue(int classification, int internalValue)
    {
        try
        {
            // A failed query is logged and yields null.
            return TypeMapping.getTypeExtValue(tranz, classification, internalValue);
        }
        catch (SQLException e)
        {
            Trace.logError(TypeUtil.class.getName(), e.getMessage(), e);
            return null;
        }
    }

    /** @return the internal value of the connection type, the one the unit's plug-ins own first; -1 if none */
    public static int getConnectionTypeInternalValue(String externalType, Unit unit)
    {
        try
        {
            // Delegates to the overload that takes the manager explicitly, which turns any
            // SQLException into a logged -1.
            return getConnectionTypeInternalValue(tranz, externalType, unit);
        }
        catch (SQLException e)
        {
            Trace.logError(TypeUtil.class.getName(), e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Several mappings can share one external connection type. The first mapping that is either
     * unowned or owned by one of the unit's plug-ins wins. If every mapping belongs only to other
     * plug-ins, the first mapping is returned anyway, and -1 only when none exist. Example:
     * mapping A is owned by plug-in X and mapping B by Y. For a unit owned by Y, A is skipped and
     * B is returned. For a unit owned by Z, both are skipped and A is returned.
     */
    private static int getConnectionTypeInternalValue(TransactionManager tranz, String externalType, Unit unit)
            throws SQLException
    {
        List mappings = TypeMapping.findAll(tranz, "o.classification = ?1 and o.externalValue = ?2",
                new Object[] {CONNECTION, externalType});
        // A null unit gives an empty owner list, so only unowned mappings pass the test below.
        List defs = unit == null ? new ArrayList() : getNmmDefs(tranz, UNIT, unit.getUnitType());
        for (Iterator it = mappings.iterator(); it.hasNext();)
        {
            TypeMapping mapping = (TypeMapping) it.next();
            // Skips a mapping that has owners when none of those owners also owns the unit's type;
            // an unowned mapping is always accepted.
            if (!getNmmDefs(tranz, mapping).isEmpty() && !containsAny(defs, getNmmDefs(tranz, mapping)))
            {
                continue;
            }
            return mapping.getInternalValue();
        }
        // This line is reached only when every mapping was skipped or none exist, so the first
        // mapping becomes the fallback.
        return mappings.isEmpty() ? -1 : ((TypeMapping) mappings.get(0)).getInternalValue();
    }

    /** @return whether the connection type exists and no plug-in owns it */
    public static boolean isConnTypeDefinedBySystem(String externalType)
    {
        TypeMapping mapping = findByExternalValue(CONNECTION, externalType);
        try
        {
            // The type must be mapped and have no owner row that resolves to an NmmDefinition;
            // owner rows whose definition is missing do not count.
            return mapping != null && getNmmDefs(tranz, mapping).isEmpty();
        }
        catch (SQLException e)
        {
            Trace.logError(TypeUtil.class.getName(), e.getMessage(), e);
            // On a failed query the type does not count as system-defined.
            return false;
        }
    }

    public static boolean isConnTypeDefinedByPlugin(String externalType, NmmAddOn nmm)
    {
        // Reads the given plug-in's declared elements directly, without consulting TypeOwner rows.
        return NmmElementHelper.getElementData(nmm, DSViewConstantsInterface.CLASSIFICATION_CONNECTION, externalType) != null;
    }

    public static boolean isValidUnitType(String externalType)
    {
        // Any unit mapping with this exact text counts, owned or not.
        return findByExternalValue(UNIT, externalType) != null;
    }

    /** @return whether a unit category of this name is known; the categories are ints, named by their text */
    public static boolean isValidUnitCategory(String category)
    {
        try
        {
            // Any text that parses to a non-negative int is accepted: "0" and "7" pass, while "-1"
            // and "x" do not.
            return Integer.parseInt(category) >= 0;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /** @return whether some plug-in declares the unit property */
    public static boolean isPropertySupportedByOnePlugIn(String property)
    {
        // Every plug-in NmmFactory returns is asked, not only the owners of some type, and the
        // first declaration found ends the search.
        Nmm[] nmms = NmmFactory.getNmms();
        for (int i = 0; i < nmms.length; i++)
        {
            if (NmmElementHelper.getElementData(nmms[i], DSViewConstantsInterface.CLASSIFICATION_UNIT_PROPERTIES,
                    property) != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the connection types (their internal values as text) that the plug-ins own: names by
     *         default are the server's own connection types'
     */
    public static List getUnsupportedConnTypesForDefaultNames()
    {
        List types = new ArrayList();
        try
        {
            for (Iterator it = TypeMapping.findAll(tranz, "o.classification = ?1", new Object[] {CONNECTION}).iterator(); it.hasNext();)
            {
                TypeMapping mapping = (TypeMapping) it.next();
                // A connection type is listed when at least one of its owner rows resolves to an
                // NmmDefinition.
                if (!getNmmDefs(tranz, mapping).isEmpty())
                {
                    types.add(String.valueOf(mapping.getInternalValue()));
                }
            }
        }
        catch (SQLException e)
        {
            // On a query failure the types gathered so far are still returned.
            Trace.logError(TypeUtil.class.getName(), e.getMessage(), e);
        }
        return types;
    }

    /** @return the resource key of a session type's name */
    public static String getSessionTypeKey(String sessionType, boolean fallbackToType)
    {
        // The session type text itself serves as the key.
        return sessionType;
    }

    /** @return the property of the unit's type as its plug-in declares it; null if none does */
    public static String getPropertyValue(Unit unit, String property) throws NmmOperationException
    {
        // With no preferred plug-in, only the owners of the unit's type are asked.
        return getPropertyValue(unit, property, null);
    }

    public static String getPropertyValue(Unit unit, String property, Nmm nmm) throws NmmOperationException
    {
        // unit must be non-null; its stored unit type is the internal value looked up.
        return getPropertyValue(unit.getUnitType(), property, nmm);
    }

    public static String getPropertyValue(DiscoveredUnit unit, String property, Nmm nmm) throws NmmOperationException
    {
        try
        {
            // A discovered unit carries its type as text, and a non-numeric type yields null
            // rather than an exception.
            return getPropertyValue(Integer.parseInt(unit.getType()), property, nmm);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * The given plug-in is asked first, then every owner of the type, so it may be asked twice
     * when it is also an owner. The first element that declares a non-null value for the property
     * wins.
     */
    private static String getPropertyValue(int unitType, String property, Nmm nmm) throws NmmOperationException
    {
        try
        {
            // The external value names the element to find in each plug-in; when it is null the
            // loop never runs and null is returned.
            String extType = TypeMapping.getTypeExtValue(tranz, UNIT, unitType);
            List nmms = new ArrayList();
            if (nmm != null)
            {
                nmms.add(nmm);
            }
            nmms.addAll(getOwnerNmms(tranz, UNIT, unitType));
            for (Iterator it = nmms.iterator(); extType != null && it.hasNext();)
            {
                ElementData data = NmmElementHelper.getElementData((Nmm) it.next(),
                        DSViewConstantsInterface.CLASSIFICATION_UNIT, extType);
                if (data != null && data.getPropertyValue(property) != null)
                {
                    return data.getPropertyValue(property);
                }
            }
            return null;
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
    }

    /** @return the internal values (Integer) of every operation type */
    public static List getAllOperationTypes() throws NmmOperationException
    {
        List types = new ArrayList();
        try
        {
            // Every operation mapping is listed, owned or not, in the order the query returns.
            for (Iterator it = TypeMapping.findAll(tranz, "o.classification = ?1", new Object[] {OPERATION}).iterator(); it.hasNext();)
            {
                types.add(Integer.valueOf(((TypeMapping) it.next()).getInternalValue()));
            }
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
        return types;
    }

    /** @return the internal values (Integer) of the connection-scoped operations that the plug-in declares */
    public static List getOperationTypes(Nmm nmm, UnitConnection connection)
    {
        List types = new ArrayList();
        // Without a connection, or for an Nmm that is not an NmmAddOn, the operations data is
        // never fetched and the list stays empty.
        Object operations = nmm instanceof NmmAddOn && connection != null
                ? ((NmmAddOn) nmm).getXmlDataObject(NmmAddOn.XML_DATA_TYPE_OPERATIONS) : null;
        // An absent data object, or one of another class, also gives an empty list.
        if (!(operations instanceof Operations))
        {
            return types;
        }
        for (Iterator it = ((Operations) operations).getChildren().iterator(); it.hasNext();)
        {
            OperationMetaData operation = (OperationMetaData) it.next();
            // Only operations scoped to connections count; the others get no mapping and are
            // dropped.
            TypeMapping mapping = operation.getScope() == NmmElementHelper.SCOPE_CONNECTION
                    ? findByExternalValue(OPERATION, operation.getType()) : null;
            Integer type = mapping == null ? null : Integer.valueOf(mapping.getInternalValue());
            // Duplicates are dropped with List.contains, so the types keep the order in which they
            // first appear.
            if (type != null && !types.contains(type))
            {
                types.add(type);
            }
        }
        return types;
    }

    /** @return the internal values (Integer) of the operations that the unit's plug-ins declare */
    public static List getOperationTypes(Unit unit) throws NmmOperationException
    {
        List types = new ArrayList();
        try
        {
            // Merges the operations of all the unit's owning plug-ins; unlike the connection
            // variant, scope is not checked here.
            for (Iterator n = getOwnerNmms(tranz, UNIT, unit.getUnitType()).iterator(); n.hasNext();)
            {
                Object nmm = n.next();
                Object operations = nmm instanceof NmmAddOn
                        ? ((NmmAddOn) nmm).getXmlDataObject(NmmAddOn.XML_DATA_TYPE_OPERATIONS) : null;
                if (!(operations instanceof Operations))
                {
                    continue;
                }
                for (Iterator it = ((Operations) operations).getChildren().iterator(); it.hasNext();)
                {
                    // Operation types with no mapping are dropped.
                    TypeMapping mapping = findByExternalValue(OPERATION, ((OperationMetaData) it.next()).getType());
                    Integer type = mapping == null ? null : Integer.valueOf(mapping.getInternalValue());
                    if (type != null && !types.contains(type))
                    {
                        types.add(type);
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new NmmOperationException(e);
        }
        return types;
    }

    /** @return whether a plug-in of the unit's type offers the power feature */
    public static boolean isPowerOperationAvaliable(Unit unit) throws SQLException
    {
        // One owning plug-in with the feature is enough, and a type with no owners gives false; an
        // SQLException reaches the caller.
        for (Iterator it = getOwnerNmms(tranz, UNIT, unit.getUnitType()).iterator(); it.hasNext();)
        {
            if (((Nmm) it.next()).isFeatureSupported(POWER_FEATURE))
            {
                return true;
            }
        }
        return false;
    }

    /** @return an NMM that owns the type, or null */
    public static Nmm getAOwnerNmm(TransactionManager tran, int classification, int internalValue) throws SQLException, NmmOperationException
    {
        // Returns the first owner in the order getOwnerNmms builds, which follows the TypeOwner
        // query.
        List nmms = getOwnerNmms(tran, classification, internalValue);
        return nmms.isEmpty() ? null : (Nmm) nmms.get(0);
    }

    /** @return the NMMs that own the type, those of the NMM definitions that the type's owners name */
    public static List getOwnerNmms(TransactionManager tran, int classification, int internalValue) throws SQLException
    {
        // Definitions whose plug-in NmmFactory cannot find under the unique id built from NMM id
        // and domain name are left out, so the list can be shorter than the owner rows.
        List nmms = new ArrayList();
        for (Iterator it = getNmmDefs(tran, classification, internalValue).iterator(); it.hasNext();)
        {
            NmmDefinition def = (NmmDefinition) it.next();
            Nmm nmm = NmmFactory.getNmm(Nmm.ID_TYPE_UNIQUE_ID, NmmHelper.getUniqueNmmId(def.getNmmId(), def.getDomainName()));
            if (nmm != null)
            {
                nmms.add(nmm);
            }
        }
        return nmms;
    }

    private static List getNmmDefs(TransactionManager tran, int classification, int internalValue) throws SQLException
    {
        // An unmapped internal value has no owners, so an empty list comes back rather than null.
        TypeMapping mapping = TypeMapping.findTypebyInternalValue(tran, classification, internalValue);
        return mapping == null ? new ArrayList() : getNmmDefs(tran, mapping);
    }

    private static List getNmmDefs(TransactionManager tran, TypeMapping mapping) throws SQLException
    {
        List defs = new ArrayList();
        // Each TypeOwner row of the mapping's oid holds an owner id, which is looked up as an
        // NmmDefinition; rows whose definition is missing are skipped.
        for (Iterator it = TypeOwner.findAll(tran, "o.typeId = ?1", new Object[] {mapping.getOid()}).iterator(); it.hasNext();)
        {
            NmmDefinition def = NmmDefinition.findByOid(tran, ((TypeOwner) it.next()).getOwnerId());
            if (def != null)
            {
                defs.add(def);
            }
        }
        return defs;
    }

    /**
     * Definitions are matched by oid, so two NmmDefinition objects for the same row count as the
     * same; if either list is empty the result is false.
     */
    private static boolean containsAny(List defs, List others)
    {
        for (Iterator it = others.iterator(); it.hasNext();)
        {
            long oid = ((NmmDefinition) it.next()).getOid();
            for (Iterator d = defs.iterator(); d.hasNext();)
            {
                if (((NmmDefinition) d.next()).getOid() == oid)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static TypeMapping findByExternalValue(int classification, String externalValue)
    {
        try
        {
            // Both columns must match exactly; when several rows match, the first the query
            // returns is used.
            List mappings = TypeMapping.findAll(tranz, "o.classification = ?1 and o.externalValue = ?2",
                    new Object[] {classification, externalValue});
            return mappings.isEmpty() ? null : (TypeMapping) mappings.get(0);
        }
        catch (SQLException e)
        {
            Trace.logError(TypeUtil.class.getName(), e.getMessage(), e);
            return null;
        }
    }

    /** The label that an owning plug-in gives the type, else its external value, else the default. */
    private static String getDisplayString(int classification, String elementType, int internalValue, String defaultString)
    {
        try
        {
            // An unmapped internal value gives the caller's default, not its external value.
            TypeMapping mapping = TypeMapping.findTypebyInternalValue(tranz, classification, internalValue);
            if (mapping == null)
            {
                return defaultString;
            }
            // Owners are asked in order. Example: unit type 5 maps to external value V, and its
            // owner declares label L for V, so L is returned; if no owner has a label, V is
            // returned.
            for (Iterator it = getOwnerNmms(tranz, classification, internalValue).iterator(); it.hasNext();)
            {
                ElementData data = NmmElementHelper.getElementData((Nmm) it.next(), elementType, mapping.getExternalValue());
                if (data != null && data.getLabel() != null)
                {
                    return data.getLabel();
                }
            }
            return mapping.getExternalValue();
        }
        catch (SQLException e)
        {
            Trace.logError(TypeUtil.class.getName(), e.getMessage(), e);
            // A failed query also gives the caller's default.
            return defaultString;
        }
    }
}
