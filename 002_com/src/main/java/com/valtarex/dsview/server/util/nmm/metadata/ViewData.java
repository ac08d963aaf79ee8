/*
 * Parses one declared view from its XML element when constructed. All attributes go into a map,
 * with type required and scope converted through NmmElementHelper. Each child element is sorted by
 * tag name into the connection types to show or hide, or into unit types and categories to show,
 * grouped by the child's parent attribute. The getters return these collections live.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A unit view that an NMM declares: its type and scope (attributes) and which
 * connection types, unit types and unit categories it shows or hides (child
 * elements, each with a value attribute; unit types and categories grouped by
 * their parent's value attribute).
 */
public class ViewData
{
    public static final String TYPE = "type";
    public static final String SCOPE = "scope";
    public static final String VALUE = "value";
    public static final String PARENT = "parent";
    public static final String SHOW_CONNECTION_TYPE = "showConnectionType";
    public static final String HIDE_CONNECTION_TYPE = "hideConnectionType";
    public static final String SHOW_UNIT_TYPE = "showUnitType";
    public static final String SHOW_UNIT_CATEGORY = "showUnitCategory";

    private final String owner;
    /**
     * Every attribute, read by name through getData.
     */
    private final Map data = new HashMap();
    private final int scope;
    private final List<String> connTypesToDisplay = new ArrayList<String>();
    private final List<String> connTypesToHide = new ArrayList<String>();
    /**
     * Maps a parent value to the unit types shown under it, in document order.
     */
    private final Map<String, List<String>> unitTypesToDisplay = new HashMap<String, List<String>>();
    private final Map<String, List<String>> unitCategoriesToDisplay = new HashMap<String, List<String>>();

    public ViewData(Element element, String owner) throws ExceptionConstructorFailed
    {
        this.owner = owner;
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
            // A missing scope attribute passes null to getXMLScope. A rejected scope becomes a
            // constructor failure below.
            scope = NmmElementHelper.getXMLScope((String) data.get(SCOPE));
        }
        catch (ExceptionRequestFailed e)
        {
            throw new ExceptionConstructorFailed(e.getMessage(), e);
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (!(children.item(i) instanceof Element))
            {
                continue;
            }
            Element child = (Element) children.item(i);
            // An absent value attribute reads as "", which is stored as is.
            String value = child.getAttribute(VALUE);
            // Tag names must match exactly, and children with any other tag are ignored.
            if (child.getTagName().equals(SHOW_CONNECTION_TYPE))
            {
                connTypesToDisplay.add(value);
            }
            else if (child.getTagName().equals(HIDE_CONNECTION_TYPE))
            {
                connTypesToHide.add(value);
            }
            else if (child.getTagName().equals(SHOW_UNIT_TYPE))
            {
                // Children without a parent attribute are grouped under "".
                add(unitTypesToDisplay, child.getAttribute(PARENT), value);
            }
            else if (child.getTagName().equals(SHOW_UNIT_CATEGORY))
            {
                add(unitCategoriesToDisplay, child.getAttribute(PARENT), value);
            }
        }
    }

    private static void add(Map<String, List<String>> map, String key, String value)
    {
        // Creates the list on the first value for a key. Later values for the same key are
        // appended in order, and duplicates are kept.
        List<String> values = map.get(key);
        if (values == null)
        {
            map.put(key, values = new ArrayList<String>());
        }
        values.add(value);
    }

    public Object getData(String name)
    {
        return data.get(name);
    }

    public String getOwner()
    {
        return owner;
    }

    public String getType()
    {
        return (String) data.get(TYPE);
    }

    public int getScope()
    {
        return scope;
    }

    public List<String> getConnTypesToDisplay()
    {
        // The live list is returned, so changes made by a caller change this view.
        return connTypesToDisplay;
    }

    public List<String> getConnTypesToHide()
    {
        return connTypesToHide;
    }

    public Map<String, List<String>> getUnitTypesToDisplay()
    {
        return unitTypesToDisplay;
    }

    public Map<String, List<String>> getUnitCategoriesToDisplay()
    {
        return unitCategoriesToDisplay;
    }
}
