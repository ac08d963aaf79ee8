/*
 * Looks up the elements (unit types, connection types ...) that add-on NMMs declare in their
 * elements description, and the type mappings an NMM owns in the database. Element lookups go
 * through the add-on's parsed XML data. Type lookups scan the NMM definitions for the one whose
 * unique id matches the NMM's, then follow its type owners to their type mappings. Methods without
 * a transaction manager parameter use the injected static tranz.
 */
package com.valtarex.dsview.server.nmms.nmmelement;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.TypeOwner;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds the elements (unit types, connection types ...) that the NMMs declare,
 * and reads the scope of an element from its XML attribute.
 */
public class NmmElementHelper
{
    /** Scopes of an element, and their names in the XML descriptions. */
    public static final int SCOPE_NONE = 0;
    /**
     * Each scope constant equals the index of its name in SCOPE_NAMES, which getXMLScope relies
     * on; a new scope needs its name added at the index of its constant.
     */
    public static final int SCOPE_UNIT = 1;
    public static final int SCOPE_CONNECTION = 2;
    private static final String[] SCOPE_NAMES = {"", "unit", "connection"};

    /**
     * Static field set by injection; getElementData by oid and getInternalType read it, so they
     * need the injector to have filled it in first.
     */
    @Inject
    protected static TransactionManager tranz;

    private NmmElementHelper()
    {
    }

    /**
     * @return the scope an XML attribute names: {@link #SCOPE_NONE} for none
     * @throws ExceptionRequestFailed if the name is not a scope
     */
    public static int getXMLScope(String name) throws ExceptionRequestFailed
    {
        // Example: " Connection " trims to "Connection", matches "connection" ignoring case and
        // gives 2. Null or a blank name matches the empty first entry and gives SCOPE_NONE. "port"
        // matches nothing and is thrown with the trimmed name.
        String scope = name == null ? "" : name.trim();
        for (int i = 0; i < SCOPE_NAMES.length; i++)
        {
            if (SCOPE_NAMES[i].equalsIgnoreCase(scope))
            {
                return i;
            }
        }
        throw new ExceptionRequestFailed(scope);
    }

    /**
     * @return the element of the given element type and key that an add-on
     *         declares; null if the NMM is no add-on or declares none such
     */
    public static ElementData getElementData(Nmm nmm, String elementType, String key)
    {
        if (!(nmm instanceof NmmAddOn))
        {
            return null;
        }
        Elements elements = (Elements) ((NmmAddOn) nmm).getXmlDataObject(NmmAddOn.XML_DATA_TYPE_ELEMENTS);
        // A missing description, or an element type it does not declare, leads to null rather than
        // an exception.
        Map byKey = elements == null ? null : elements.getElementTypes(elementType);
        return byKey == null ? null : (ElementData) byKey.get(key);
    }

    /**
     * @param nmmId the oid of the NMM's definition in the database
     * @return the element of the given element type and key that the NMM
     *         declares; null if there is none
     */
    public static ElementData getElementData(int nmmId, String elementType, String key)
    {
        try
        {
            NmmDefinition definition = NmmDefinition.find(tranz, nmmId);
            if (definition == null)
            {
                return null;
            }
            // The NMM is found by the same unique id that findOwnedType compares, built from the
            // definition's NMM id and domain name; whatever the factory returns is passed on, and
            // anything that is not an add-on gives null.
            Nmm nmm = NmmFactory.getNmm(Nmm.ID_TYPE_UNIQUE_ID,
                    NmmHelper.getUniqueNmmId(definition.getNmmId(), definition.getDomainName()));
            return getElementData(nmm, elementType, key);
        }
        catch (SQLException e)
        {
            Trace.logError(NmmElementHelper.class.getName(), e.getMessage(), e);
            return null;
        }
    }

    /** @return the unit elements that the NMM declares; null if it declares none */
    public static List getUnitDataList(Nmm nmm)
    {
        if (!(nmm instanceof NmmAddOn))
        {
            return null;
        }
        Elements elements = (Elements) ((NmmAddOn) nmm).getXmlDataObject(NmmAddOn.XML_DATA_TYPE_ELEMENTS);
        Map byKey = elements == null ? null : elements.getElementTypes(DSViewConstantsInterface.CLASSIFICATION_UNIT);
        // The values are copied into a new list, so a caller may change the list without changing
        // the description's map; the elements themselves are shared.
        return byKey == null ? null : new ArrayList(byKey.values());
    }

    /** @return the unit elements of the NMM that a unit view may show, by their categories; empty if none */
    public static List getViewUnitElementDatas(String viewName, Nmm nmm)
    {
        List unitDatas = getUnitDataList(nmm);
        return unitDatas == null ? new ArrayList() : unitDatas;
    }

    /**
     * @return the internal value of the type that the NMM owns under the element type and key
     * @throws NmmOperationException if the NMM owns no such type
     */
    public static int getInternalType(Nmm nmm, String elementType, String key) throws NmmOperationException
    {
        TypeMapping mapping = findOwnedType(tranz, nmm, TypeUtil.getClassification(elementType), key);
        if (mapping == null)
        {
            throw new NmmOperationException(elementType + ": " + key);
        }
        return mapping.getInternalValue();
    }

    /** @return the event type that the NMM owns under the event's name; null if none */
    public static TypeMapping getEventTypeMapping(TransactionManager tm, Nmm nmm, String eventType)
            throws NmmOperationException
    {
        return findOwnedType(tm, nmm, TypeUtil.getClassification(DSViewConstantsInterface.CLASSIFICATION_EVENT), eventType);
    }

    /** The type of the classification (any, for -1) and external value among those the NMM's definition owns. */
    private static TypeMapping findOwnedType(TransactionManager tm, Nmm nmm, int classification, String externalValue)
            throws NmmOperationException
    {
        try
        {
            String uniqueId = nmm.getId(Nmm.ID_TYPE_UNIQUE_ID);
            // A linear scan over all NMM definitions that recomputes each one's unique id. The
            // first definition with a matching mapping wins, and a matching definition whose
            // owners match nothing lets the scan go on.
            for (Iterator defs = NmmDefinition.findAll(tm).iterator(); defs.hasNext();)
            {
                NmmDefinition definition = (NmmDefinition) defs.next();
                if (!NmmHelper.getUniqueNmmId(definition.getNmmId(), definition.getDomainName()).equals(uniqueId))
                {
                    continue;
                }
                // Owners are queried by the definition's oid as positional parameter ?1, and each
                // owner's type is then loaded on its own, so the cost grows with the number of
                // owned types.
                for (Iterator owners = TypeOwner.findAll(tm, "o.ownerId = ?1", new Object[] {definition.getOid()}).iterator(); owners.hasNext();)
                {
                    TypeMapping mapping = TypeMapping.findByOid(tm, ((TypeOwner) owners.next()).getTypeId());
                    // The external value must be exactly equal, case included, so a null external
                    // value never matches; any negative classification accepts every
                    // classification.
                    if (mapping != null && externalValue != null && externalValue.equals(mapping.getExternalValue())
                            && (classification < 0 || mapping.getClassification() == classification))
                    {
                        return mapping;
                    }
                }
            }
            return null;
        }
        catch (SQLException e)
        {
            // Database errors are wrapped and thrown here, unlike getElementData by oid, which
            // logs them and returns null.
            throw new NmmOperationException(e);
        }
    }
}
