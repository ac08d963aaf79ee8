/*
 * Lists the element types an add-on NMM declares for one scope. The add-on comes either from
 * createFeature or from init. getTypes walks every element type in the add-on's elements
 * description and keeps the entries whose scope equals the requested one.
 */
package com.valtarex.dsview.server.nmms.nmmelement;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.service.nmm.NmmElementFeatureInterface;
import com.valtarex.dsview.server.util.nmm.metadata.ElementData;
import com.valtarex.dsview.server.util.nmm.metadata.Elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The elements feature of an add-on: the elements of its elements description.
 */
public class AddOnNmmElementSupport implements NmmElementFeatureInterface
{
    private NmmAddOn addOn;

    public static NmmElementFeatureInterface createFeature(NmmAddOn addOn)
    {
        AddOnNmmElementSupport support = new AddOnNmmElementSupport();
        support.addOn = addOn;
        return support;
    }

    public void init(Nmm nmm, Element element)
    {
        if (nmm instanceof NmmAddOn)
        {
            // Any other kind of NMM leaves in place an add-on already set by createFeature.
            addOn = (NmmAddOn) nmm;
        }
    }

    public List<ElementData> getTypes(int scope)
    {
        List<ElementData> types = new ArrayList<ElementData>();
        Elements elements = addOn == null ? null
                : (Elements) addOn.getXmlDataObject(NmmAddOn.XML_DATA_TYPE_ELEMENTS);
        // No add-on, or no elements description, gives an empty list, never null.
        if (elements == null)
        {
            return types;
        }
        for (Iterator i = elements.getElementIterator(); i.hasNext();)
        {
            Map byKey = elements.getElementTypes((String) i.next());
            for (Iterator j = byKey.values().iterator(); j.hasNext();)
            {
                ElementData data = (ElementData) j.next();
                // For example, scope 1 (NmmElementHelper.SCOPE_UNIT) collects unit-scoped entries
                // across all element types.
                if (data.getScope() == scope)
                {
                    types.add(data);
                }
            }
        }
        return types;
    }
}
