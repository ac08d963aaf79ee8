/*
 * Parses a DOM element of view definitions into ViewData objects grouped in a two-level map: an
 * outer key leads to an inner map from view type to ViewData. The constructor stores the unit name
 * before calling parseViews, because every ViewData is built with it. parseViews checks the root
 * tag, builds one ViewData per matching child, and files it under its view type. Duplicate view
 * types and unexpected tags are rejected. resolveMetaDataReferences flattens every inner map into
 * one list and passes it to the shared helper.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Collection of all unit views. */
public class UnitViews implements MetaDataReferenceResolver
{
    /**
     * The outer map holds inner maps of view type to ViewData. It stays empty when the element has
     * no view children.
     */
    private Map viewsByUnit = new HashMap();
    private String unitName;

    /** Creates an instance of UnitViews
     *  @param e DOM element containing views.
     *  @param unitName Name of unit
     *  @throws ExceptionConstructorFailed on parsing error.
     */
    public UnitViews(Element e, String unitName) throws ExceptionConstructorFailed
    {
        // Must be set before parseViews runs, because each ViewData is constructed with this unit
        // name.
        this.unitName = unitName;
        try
        {
            parseViews(e);
        }
        catch(ExceptionRequestFailed erf)
        {
            // The error message names the element by its node name, while the log call here passes
            // no cause.
            String errMsg = XmlSyntaxHelper.getParseErrorMsg(e.getNodeName());
            DebugHelper.showErrorMsg(strings[14], errMsg);
            throw new ExceptionConstructorFailed(errMsg, erf);
        }
    }


    private void parseViews(Element e)
    throws ExceptionRequestFailed
    {
        String tagName = e.getTagName();
        // The root element must carry the expected tag. Otherwise nothing is parsed.
        if (!tagName.equals(strings[10]))
        {
            String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[0], tagName);
            DebugHelper.showErrorMsg(strings[6], errMsg);
            throw new ExceptionRequestFailed(errMsg);
        }

        NodeList nodes = e.getChildNodes();
        for(int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            // Non-element children such as whitespace text and comments are skipped.
            if (node instanceof Element)
            {
                Element nodeElem = (Element)node;
                String nodeElemName = nodeElem.getTagName();
                if (nodeElemName.equals(strings[11]))
                {
                    ViewData vd = null;
                    try
                    {
                        // A ViewData constructor failure is rewrapped as ExceptionRequestFailed,
                        // which the constructor then wraps as ExceptionConstructorFailed.
                        vd = new ViewData(nodeElem, unitName);
                    }
                    catch (ExceptionConstructorFailed erf)
                    {
                        String errMsg = XmlSyntaxHelper.getParseErrorMsg(strings[8]);
                        DebugHelper.showErrorMsg(strings[1], errMsg);
                        throw new ExceptionRequestFailed(errMsg, erf);
                    }

                    // Get the map of view types, creating it when missing.
                    Map viewTypes = (Map)viewsByUnit.get(strings[7]);
                    if (viewTypes == null)
                    {
                        viewTypes = new HashMap();
                        viewsByUnit.put(strings[12], viewTypes);
                    }

                    String viewType = (String)vd.getData(strings[5]);
                    // A second view with a type already present fails the parse, so each type maps
                    // to exactly one ViewData. A null view type is also a valid HashMap key and is
                    // checked the same way.
                    if (viewTypes.get(viewType) != null)
                    {
                        String errMsg = XmlSyntaxHelper.getUniqueValueMsg(nodeElem, strings[2], viewType);
                        DebugHelper.showErrorMsg(strings[4], errMsg);
                        throw new ExceptionRequestFailed(errMsg);
                    }

                    viewTypes.put(viewType, vd);
                }
                else
                {
                    // Any child element with another tag name is an error rather than being
                    // ignored.
                    String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[3], nodeElemName);
                    DebugHelper.showErrorMsg(strings[9], errMsg);
                    throw new ExceptionRequestFailed(errMsg);
                }
            }
        }
    }


    /**
     * Gets the view types of the unit.
     * @return Returns map of ViewData objects by view type.
     */
    public Map getViewTypes()
    {
        // Returns null when no view children were parsed, because the inner map is created only
        // when the first view is read.
        return (Map)viewsByUnit.get(strings[13]);
    }


    public Iterator getUnitViewsIterator()
    {
        return viewsByUnit.keySet().iterator();
    }


    /**
     * Resolves all meta data references.
     * @param addOn contains meta data for reference resolving.
     * @exception ExceptionConstructorFailed if any references can't be resolved.
     */
    @Override
    public void resolveMetaDataReferences(NmmAddOn addOn) throws ExceptionConstructorFailed
    {
        // Collects the ViewData values of every inner map into one list so the helper resolves all
        // views in a single call.
        List data = new Vector();
        Iterator iUnitKeys = getUnitViewsIterator();
        while (iUnitKeys.hasNext())
        {
            Object unitKey = iUnitKeys.next();
            Map viewsByType = (Map)viewsByUnit.get(unitKey);
            // Inner maps that are null are skipped, so an absent group adds nothing.
            if (viewsByType != null)
                data.addAll(viewsByType.values());
        }
        MetaDataReferenceResolverHelper.resolveMetaDataReferences(addOn, data);
    }

    /**
     * Holds the tag names compared in parseViews, the map keys, the view-type field name and the
     * labels passed to the message helpers, indexed by position. Each entry is built once at class
     * load.
     */
    private static final String[] strings = new String[] {
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars(""))
    };

    /**
     * For a one-character input, the char is XORed with a fixed value. Longer inputs pass through
     * unchanged.
     */
    private static char[] xorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x58);
        }
        return chars;
    }
    
    /**
     * XORs each char in place with one of five keys chosen by position modulo 5. For example,
     * position 3 uses the case-3 key and position 8 uses it too. The result is interned, so equal
     * texts share one instance.
     */
    private static String decryptString(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
        {
            int xor;
            switch (i % 5)
            {
                case 0:
                    xor = 0x0000006b;
                    break;
                case 1:
                    xor = 0x00000076;
                    break;
                case 2:
                    xor = 0x0000003e;
                    break;
                case 3:
                    xor = 0x0000005c;
                    break;
                default:
                    xor = 0x00000058;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
