/*
 * Holds the type, scope and category read from attributes of one XML element, and checks them
 * against an Elements table that the add-on holds. The constructor turns the scope attribute into
 * an int through NmmElementHelper.getXMLScope and rethrows any failure there as
 * ExceptionConstructorFailed. resolveMetaDataReferences then finds the Elements object through the
 * add-on, takes one group of it, and requires an entry under this type whose scope matches.
 * Attribute and lookup names come from stringTable, which the static block fills when the class
 * loads.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.nmms.nmmelement.NmmElementHelper;
import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Map;

import org.w3c.dom.Element;

public class ElementFile implements MetaDataReferenceResolver
{
    static
    {
        // Builds every lookup name when the class loads, passing each entry through xorPrepare and
        // then xorDecode; the indexes used below refer to positions in this array.
        stringTable = (new String[] { xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")) });
    }

    public ElementFile(Element elementFile) throws ExceptionConstructorFailed
    {
        try
        {
            // DOM getAttribute returns an empty string rather than null for an absent attribute,
            // so type is not null here; getType maps that empty value to null.
            type = elementFile.getAttribute(stringTable[9]);
            scope = NmmElementHelper.getXMLScope(elementFile
                    .getAttribute(stringTable[8]));
            category = elementFile.getAttribute(stringTable[10]);
        }
        catch(ExceptionRequestFailed e)
        {
            throw new ExceptionConstructorFailed(e);
        }
    }

    public String getType()
    {
        return type.length(
                             ) == 0 ? null : type;
    }

    public int getScope()
    {
        return scope;
    }

    public String getCategory()
    {
        return category;
    }

    public void resolveMetaDataReferences(NmmAddOn nmmAddOn)
                                                            throws ExceptionConstructorFailed
    {
        // A scope of 0 needs no cross-check, so the method returns without querying the add-on.
        if(getScope() == 0)
            return;
        Elements elements = (Elements) nmmAddOn
                .getXmlDataObject(stringTable[0]);
        if(elements == null && getType() != null)
        {
            String errMessage = (new StringBuilder()).append(stringTable[3])
                    .append(getType()).toString();
            DebugHelper.showErrorMsg(stringTable[6], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
        Map constants = elements.getElementTypes(stringTable[4]);
        if(constants == null && getType() != null)
        {
            String errMessage = (new StringBuilder()).append(stringTable[2])
                    .append(getType()).toString();
            DebugHelper.showErrorMsg(stringTable[7], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
        // The entry must exist under this type and carry the same int scope; for example, scope 2
        // here against a stored entry with scope 1 is rejected.
        ElementData element = (ElementData) constants.get(getType());
        if(element == null || element.getScope() != getScope())
        {
            String errMessage = (new StringBuilder()).append(stringTable[5])
                    .append(getType()).toString();
            DebugHelper.showErrorMsg(stringTable[1], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
    }

    private String type;
    private int scope;
    private String category;
    private static final String stringTable[];

    /**
     * Turns the string into a char array; a one-character array has its character XORed with 0x49,
     * and longer arrays come back unchanged.
     */
    private static char[] xorPrepare(String s)
    {
        char c[] = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x49;
        return c;
    }

    /**
     * XORs each character in place with a five-character key picked by index mod 5, so index 7
     * uses the key's third character, then interns the result.
     */
    private static String xorDecode(char c[])
    {
        for(int i = 0; i < c.length; i++)
            c[i] ^= new char[] { '5', 't', 'a', 'T', 'I' }[i % 5];

        return (new String(c)).intern();
    }
}
