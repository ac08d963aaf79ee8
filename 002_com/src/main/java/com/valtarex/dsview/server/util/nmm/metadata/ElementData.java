/*
 * Parses one declared element from its XML element when constructed. Every attribute goes into a
 * name-to-value map, scope is converted once through NmmElementHelper, and each child element
 * becomes a key-value property. The getters only read these maps afterwards. Construction fails
 * when the type attribute is missing or the scope cannot be read, so a built object always has a
 * type and a valid scope.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element (a unit type, a connection type, a constant ...) that an NMM
 * declares in its elements description: the attributes of its XML element as
 * data, and the properties of its child elements.
 */
public class ElementData
{
    /** Attribute names of an element. */
    public static final String TYPE = "type";
    public static final String KEY = "key";
    public static final String LABEL = "label";
    public static final String LABEL_KEY = "labelKey";
    public static final String OEM = "oem";
    public static final String LICENSE_TYPE = "licenseType";
    public static final String NAVIGATION_SET = "navigationSet";
    public static final String CATEGORIES = "categories";
    public static final String SCOPE = "scope";

    /**
     * The id of the declaring NMM, stored as passed and not checked.
     */
    private final String owner;
    /**
     * Holds every attribute, including ones without a named getter, which getData reaches by name.
     */
    private final Map data = new HashMap();
    /**
     * Maps each child element's property key to its value.
     */
    private final Map properties = new HashMap();
    private final int scope;

    /**
     * @param element the element's XML element
     * @param owner the unique id of the NMM that declares it
     * @throws ExceptionConstructorFailed if the element has no type
     */
    public ElementData(Element element, String owner) throws ExceptionConstructorFailed
    {
        this.owner = owner;
        // Attributes are copied as raw strings, so getters return null for absent ones.
        for (int i = 0; i < element.getAttributes().getLength(); i++)
        {
            Node attribute = element.getAttributes().item(i);
            data.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        // Only a missing type attribute fails. A type present as "" passes.
        if (data.get(TYPE) == null)
        {
            throw new ExceptionConstructorFailed(element.getTagName() + ": " + TYPE);
        }
        try
        {
            // A missing scope attribute passes null to getXMLScope.
            scope = NmmElementHelper.getXMLScope((String) data.get(SCOPE));
        }
        catch (ExceptionRequestFailed e)
        {
            // The scope failure is rethrown as a constructor failure, keeping its cause.
            throw new ExceptionConstructorFailed(e.getMessage(), e);
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            // Text and comment nodes between children are skipped.
            if (children.item(i) instanceof Element)
            {
                ElementProperty property = new ElementProperty((Element) children.item(i));
                // A repeated property key keeps the last child's value.
                properties.put(property.getKey(), property.getValue());
            }
        }
    }

    /** @return the value of an attribute of the element, or null */
    public Object getData(String name)
    {
        return data.get(name);
    }

    /** @return the value of a property (a child element) of the element, or null */
    public String getPropertyValue(String key)
    {
        return (String) properties.get(key);
    }

    public String getOwner()
    {
        return owner;
    }

    public String getType()
    {
        return (String) data.get(TYPE);
    }

    public String getLabel()
    {
        return (String) data.get(LABEL);
    }

    public String getLabelKey()
    {
        return (String) data.get(LABEL_KEY);
    }

    public String getOem()
    {
        return (String) data.get(OEM);
    }

    public String getLicenseType()
    {
        return (String) data.get(LICENSE_TYPE);
    }

    public String getNavigationSet()
    {
        return (String) data.get(NAVIGATION_SET);
    }

    /** @return the categories of the element, from its comma separated attribute */
    public List getCategoriesAsList()
    {
        String categories = (String) data.get(CATEGORIES);
        // Null or blank text gives the shared immutable empty list, which callers must not modify.
        if (categories == null || categories.trim().length() == 0)
        {
            return Collections.EMPTY_LIST;
        }
        // Spaces around commas are dropped: " a , b,c " gives [a, b, c]. The copy lets callers
        // change the returned list.
        return new ArrayList(Arrays.asList(categories.trim().split("\\s*,\\s*")));
    }

    /** @return the scope of the element, as {@link NmmElementHelper#getXMLScope(String)} maps it */
    public int getScope()
    {
        return scope;
    }
}
