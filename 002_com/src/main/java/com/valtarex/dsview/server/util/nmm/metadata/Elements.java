/*
 * Builds a two-level table of ElementData from the child elements of one XML element: entries are
 * grouped by one data value, then keyed by another. The constructor records the owner name and
 * calls parseElements. Any ExceptionRequestFailed raised there is logged and rethrown as
 * ExceptionConstructorFailed. getElementTypes gives other resolvers one group's key map, and
 * resolveMetaDataReferences hands every stored entry to MetaDataReferenceResolverHelper.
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

public class Elements implements MetaDataReferenceResolver
{
    static
    {
        stringTable = (new String[] { xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")) });
    }

    public Elements(Element elements, String ownerName)
                                                       throws ExceptionConstructorFailed
    {
        // typeMap must exist and owner must be set before parsing starts, because parseElements
        // passes owner into every ElementData it builds.
        typeMap = new HashMap();
        owner = ownerName;
        try
        {
            parseElements(elements);
        }
        catch(ExceptionRequestFailed e)
        {
            String errMessage = XmlSyntaxHelper.getParseErrorMsg(elements
                    .getNodeName());
            DebugHelper.showErrorMsg(stringTable[0], errMessage);
            throw new ExceptionConstructorFailed(errMessage, e);
        }
    }

    private void parseElements(Element element) throws ExceptionRequestFailed
    {
        String tagName = element.getTagName();
        // The root element must carry the one accepted tag name, or parsing stops before any child
        // is read.
        if(!tagName.equals(stringTable[11]))
        {
            String errMessage = XmlSyntaxHelper.getInvalidTagMsg(
                                                                 stringTable[8], tagName);
            DebugHelper.showErrorMsg(stringTable[7], errMessage);
            throw new ExceptionRequestFailed(errMessage);
        }
        Map currentTypeMap = null;
        NodeList childNodes = element.getChildNodes();
        int i = 0;
        do
        {
            if(i >= childNodes.getLength())
                break;
            Node node = childNodes.item(i);
            // Text, comment and other non-element children are skipped; an element child must
            // carry the one accepted child tag, or parsing stops with an invalid-tag error.
            if(node instanceof Element)
            {
                String nodeName = ((Element) node).getTagName();
                if(nodeName.equals(stringTable[3]))
                {
                    ElementData constant;
                    try
                    {
                        // A failure in the ElementData constructor is converted to
                        // ExceptionRequestFailed, so that the constructor's catch reports every
                        // parse error the same way.
                        constant = new ElementData((Element) node, owner);
                    }
                    catch(ExceptionConstructorFailed e)
                    {
                        String errMessage = XmlSyntaxHelper
                                .getParseErrorMsg(stringTable[12]);
                        DebugHelper.showErrorMsg(stringTable[2], errMessage);
                        throw new ExceptionRequestFailed(errMessage, e);
                    }
                    String type = (String) constant.getData(stringTable[1]);
                    // Every entry needs a group value, because without one there is no inner map
                    // to place it in.
                    if(type == null)
                    {
                        String errMessage = XmlSyntaxHelper.getMissingDataMsg(
                                                                               (Element) node, stringTable[9]);
                        DebugHelper.showErrorMsg(stringTable[14], errMessage);
                        throw new ExceptionRequestFailed(errMessage);
                    }
                    currentTypeMap = (Map) typeMap
                            .get(type);
                    // The inner map for a group is created the first time an entry of that group
                    // appears.
                    if(currentTypeMap == null)
                    {
                        currentTypeMap = new HashMap();
                        typeMap.put(type, currentTypeMap);
                    }
                    String key = (String) constant.getData(stringTable[6]);
                    // Keys must be unique within a single group only: two entries with key k1 in
                    // group a fail, while k1 in group a and k1 in group b are both stored.
                    if(currentTypeMap.get(key) != null)
                    {
                        String errMessage = XmlSyntaxHelper.getUniqueValueMsg(
                                                                               (Element) node, stringTable[10], key);
                        DebugHelper.showErrorMsg(stringTable[5], errMessage);
                        throw new ExceptionRequestFailed(errMessage);
                    }
                    currentTypeMap.put(key, constant);
                    // The index is advanced here because continue skips the increment at the end
                    // of the loop.
                    i++;
                    continue;
                }
                String errMessage = XmlSyntaxHelper.getInvalidTagMsg(
                                                                     stringTable[13], nodeName);
                DebugHelper.showErrorMsg(stringTable[4], errMessage);
                throw new ExceptionRequestFailed(errMessage);
            }
            i++;
        } while(true);
    }

    /**
     * Returns the key-to-ElementData map for one group, or null for a group that never appeared.
     */
    public Map getElementTypes(String type)
    {
        return (Map) typeMap.get(type);
    }

    public Iterator getElementIterator()
    {
        return typeMap.keySet().iterator();
    }

    public void resolveMetaDataReferences(NmmAddOn nmmAddOn)
                                                            throws ExceptionConstructorFailed
    {
        // Flattens the entries of every group into one list, in HashMap iteration order, and
        // passes it to the helper to resolve each entry.
        List elementList = new Vector();
        for(Iterator i = getElementIterator(); i.hasNext();)
        {
            Map elementsByCategory = (Map) typeMap
                    .get(i.next());
            if(elementsByCategory != null)
                elementList.addAll(elementsByCategory.values());
        }

        MetaDataReferenceResolverHelper
                .resolveMetaDataReferences(nmmAddOn, elementList);
    }

    /**
     * Maps each group value to an inner map from key to ElementData.
     */
    private Map typeMap;
    private String owner;
    private static final String stringTable[];

    private static char[] xorPrepare(String s)
    {
        char c[] = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x5b;
        return c;
    }

    /**
     * XORs each character with a five-character key cycled by index mod 5, then interns the
     * resulting string.
     */
    private static String xorDecode(char c[])
    {
        for(int i = 0; i < c.length; i++)
            c[i] ^= new char[] { 'U', ']', '5', '0', '[' }[i % 5];

        return (new String(c)).intern();
    }
}
