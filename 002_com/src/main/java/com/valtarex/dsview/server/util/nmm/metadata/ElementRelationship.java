/*
 * Parses one XML relationship element into a small attribute map plus an int scope, then checks
 * that scope against an Elements table held by the add-on. The constructor calls parseElement,
 * which accepts only one tag name and copies three attributes into the map. Any parse failure is
 * logged and rethrown as ExceptionConstructorFailed. The getters read the map back, with
 * getClassification reducing the stored text to the codes 0 or -1. resolveMetaDataReferences
 * requires an Elements entry under this type whose scope equals the parsed scope.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class ElementRelationship implements MetaDataReferenceResolver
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
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")) });
        TYPE_KEY = xorDecode(xorPrepare(""));
        CLASSIFICATION_KEY = xorDecode(xorPrepare(""));
        SCOPE_KEY = xorDecode(xorPrepare(""));
    }

    public ElementRelationship(Element elementDefinition)
                                                         throws ExceptionConstructorFailed
    {
        // The map is created before parsing so that parseElement can fill it; each value is stored
        // as a String under a stringTable key.
        attributes = new HashMap();
        try
        {
            parseElement(elementDefinition);
        }
        catch(ExceptionRequestFailed e)
        {
            // The failure is reported using the element's node name, logged, and rethrown with the
            // original exception kept as its cause.
            String errMessage = XmlSyntaxHelper.getParseErrorMsg(elementDefinition
                    .getNodeName());
            DebugHelper.showErrorMsg(stringTable[12], errMessage);
            throw new ExceptionConstructorFailed(errMessage, e);
        }
    }

    private void parseElement(Element element) throws ExceptionRequestFailed
    {
        String tagName = element.getTagName();
        // Only one tag name is accepted; any other tag is logged as invalid and rejected before
        // any attribute is read.
        if(!tagName.equals(stringTable[9]))
        {
            String errMessage = XmlSyntaxHelper
                    .getInvalidTagMsg(stringTable[3], tagName);
            DebugHelper.showErrorMsg(stringTable[5], errMessage);
            throw new ExceptionRequestFailed(errMessage);
        }
        attributes
                .put(stringTable[10], element.getAttribute(stringTable[6]));
        attributes
                .put(stringTable[4], element.getAttribute(stringTable[8]));
        // The scope attribute is kept both as raw text in the map and as the int from getXMLScope,
        // which is the value that getScope and the resolver compare.
        String childScope = element.getAttribute(stringTable[11]);
        attributes
                .put(stringTable[7], childScope);
        scope = NmmElementHelper.getXMLScope(childScope);
    }

    /**
     * Returns null for any key that parseElement did not store.
     */
    public Object getData(String key)
    {
        return attributes.get(key);
    }

    public int getClassification()
    {
        // Returns 0, the same value as TYPE_CHILD, when the stored classification equals
        // stringTable[0] ignoring case, and -1 for any other value.
        String classification = (String) getData(stringTable[1]);
        if(classification.equalsIgnoreCase(stringTable[0]))
            return 0;
        else
            return -1;
    }

    public int getScope()
    {
        return scope;
    }

    public String getType()
    {
        return (String) getData(stringTable[2]);
    }

    public void resolveMetaDataReferences(NmmAddOn nmmAddOn)
                                                            throws ExceptionConstructorFailed
    {
        // Scope 0 skips the cross-check entirely.
        if(getScope() == 0)
            return;
        Elements elements = (Elements) nmmAddOn
                .getXmlDataObject(stringTable[16]);
        if(elements == null && getType() != null)
        {
            String errMessage = (new StringBuilder()).append(stringTable[20])
                    .append(getType()).toString();
            DebugHelper.showErrorMsg(stringTable[21], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
        Map constants = elements.getElementTypes(stringTable[15]);
        if(constants == null && getType() != null)
        {
            String errMessage = (new StringBuilder()).append(stringTable[18])
                    .append(getType()).toString();
            DebugHelper.showErrorMsg(stringTable[19], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
        ElementData element = (ElementData) constants.get(getType());
        // The error text appends both the type and this relationship's int scope, so a mismatch
        // such as scope 3 against a stored scope 1 shows which scope was requested.
        if(element == null || element.getScope() != getScope())
        {
            String errMessage = (new StringBuilder()).append(stringTable[17])
                    .append(getType()).append(stringTable[13]).append(
                                                                      getScope()).toString();
            DebugHelper.showErrorMsg(stringTable[14], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
    }

    public static final String TYPE_KEY;
    public static final String CLASSIFICATION_KEY;
    public static final String SCOPE_KEY;
    /**
     * The classification code that getClassification returns on a match.
     */
    public static final int TYPE_CHILD = 0;
    private Map attributes;
    private int scope;
    private static final String stringTable[];

    private static char[] xorPrepare(String s)
    {
        char c[] = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x3d;
        return c;
    }

    /**
     * XORs each character with a five-character key cycled by index mod 5, then interns the
     * resulting string.
     */
    private static String xorDecode(char c[])
    {
        for(int i = 0; i < c.length; i++)
            c[i] ^= new char[] { 'A', ')', 'd', 'H', '=' }[i % 5];

        return (new String(c)).intern();
    }

}
