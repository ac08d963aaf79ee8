/*
 * Holds the settings of one form column read from XML attributes: a required property, a required
 * key, a fixed flag, a default flag and a deck id. Missing required attributes are logged and
 * rejected in the constructor. getLabel builds a message id from the owner name and the key, then
 * looks it up in the application's resource bundle. isDefault combines the fixed and default
 * flags.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmHelper;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import org.w3c.dom.Element;

public final class FormColumn
{
    static
    {
        stringTable = (new String[] { xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
                xorDecode(xorPrepare("")), xorDecode(xorPrepare("")) });
        TRACE_CONTEXT = xorDecode(xorPrepare(""));
    }

    public FormColumn(Element filterColumn, String ownerName)
                                                             throws ExceptionConstructorFailed
    {
        fixed = false;
        defaultValue = false;
        this.ownerName = ownerName;
        property = filterColumn.getAttribute(stringTable[0]);
        // property and key are both required; getAttribute returns an empty string for an absent
        // attribute, so the length test is what rejects a missing one.
        if(property == null || property.length() == 0)
        {
            String errMessage = XmlSyntaxHelper.getInvalidAttributeValueMsg(
                                                                            filterColumn, stringTable[5]);
            DebugHelper.showErrorMsg(stringTable[4], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
        key = filterColumn.getAttribute(stringTable[7]);
        if(key == null || key.length() == 0)
        {
            String errMessage = XmlSyntaxHelper.getInvalidAttributeValueMsg(
                                                                            filterColumn, stringTable[2]);
            DebugHelper.showErrorMsg(stringTable[8], errMessage);
            throw new ExceptionConstructorFailed(errMessage);
        }
        // new Boolean(String) is true only for "true" in any letter case, so a missing or
        // different value reads as false.
        fixed = (new Boolean(filterColumn.getAttribute(stringTable[1]))).booleanValue();
        // The value is inverted: a missing attribute, or any text other than "true", makes
        // defaultValue true, while "TRUE" makes it false.
        defaultValue = !(new Boolean(filterColumn.getAttribute(stringTable[6]))).booleanValue();
        deckId = filterColumn.getAttribute(stringTable[3]);
    }

    public String getProperty()
    {
        return property;
    }

    public String getLabel()
    {
        // The label id is derived from the owner name and the key, so two columns with the same
        // key under one owner share a label.
        String labelId = NmmHelper.getUniqueDataId(ownerName, key);
        return DSViewI18n.getResourceBundle().getString(labelId);
    }

    public boolean isFixed()
    {
        return fixed;
    }

    public boolean isDefault()
    {
        // A fixed column counts as default whatever defaultValue holds.
        if(fixed)
            return true;
        else
            return defaultValue;
    }

    public String getDeckId()
    {
        return deckId;
    }

    public static final String TRACE_CONTEXT;
    private String property;
    private String key;
    private String ownerName;
    private String deckId;
    private boolean fixed;
    private boolean defaultValue;
    private static final String stringTable[];

    private static char[] xorPrepare(String s)
    {
        char c[] = s.toCharArray();
        if(c.length < 2)
            c[0] ^= 0x37;
        return c;
    }

    private static String xorDecode(char c[])
    {
        for(int i = 0; i < c.length; i++)
            c[i] ^= new char[] { 'A', '\027', '\f', '\t', '7' }[i % 5];

        return (new String(c)).intern();
    }
}
