package com.valtarex.dsview.server.nmms.nmmelement;

import com.google.inject.Inject;
import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.NmmDefinition;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.Map;

/**
 * Finds the elements (unit types, connection types ...) that the NMMs declare,
 * and reads the scope of an element from its XML attribute.
 */
public class NmmElementHelper
{
    /** Scopes of an element, and their names in the XML descriptions. */
    public static final int SCOPE_NONE = 0;
    public static final int SCOPE_UNIT = 1;
    public static final int SCOPE_CONNECTION = 2;
    private static final String[] SCOPE_NAMES = {"", "unit", "connection"};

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
}
