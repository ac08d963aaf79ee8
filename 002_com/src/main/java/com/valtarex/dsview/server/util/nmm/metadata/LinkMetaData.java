/*
 * Represents one link element whose connection type, unit types and unit categories are read from
 * attributes at construction and checked later against the system and the add-on. The constructor
 * requires an owner name and calls parseElement, which fills the raw attribute fields and splits
 * the unit attributes into lists. resolveMetaDataReferences, normally reached through
 * MetaDataReferenceResolverHelper, validates the connection type, then the unit types, then the
 * unit categories, and throws at the first failure. Because construction and resolution are
 * separate steps, a link can exist with values that have not yet been validated.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * LinkMetaData represents a link element in the meta data file.
 */
public class LinkMetaData implements MetaDataReferenceResolver
{
    /**
     * These public attribute-name constants use the same decoding as the private table.
     * decodeString never reads that table, so they can be set before it is built.
     */
    public static final String ATTRIBUTE_CONNECTION_TYPE = decodeString(decodeChars(""));
    public static final String ATTRIBUTE_UNIT_TYPES = decodeString(decodeChars(""));
    public static final String ATTRIBUTE_UNIT_CATEGORIES = decodeString(decodeChars(""));

    // Holds the raw attribute values of the link
    public String m_szConnType = null;
    /**
     * The raw strings are kept after parsing so that validation errors can quote them as written.
     */
    public String m_szUnitTypes = "";
    public String m_szUnitCategories = "";

    // Holds the lists of what we parsed off the link
    public List m_listUnitTypes;
    /**
     * Both lists are filled in attribute order and returned directly by the getters, so callers
     * share them with this object.
     */
    public List m_listUnitCategories;

    private String ownerName;

    public LinkMetaData(Element xmlDocumentElement, String ownerName)
		throws ExceptionConstructorFailed
    {
        m_listUnitTypes = new ArrayList();
        m_listUnitCategories = new ArrayList();

        this.ownerName = ownerName;

        // A null or empty owner name fails before any attribute is read.
        if ((this.ownerName == null) || (this.ownerName.length() == 0))
        {
            String strErrorMsg = XmlSyntaxHelper.getMissingDataMsg(xmlDocumentElement, strings[9]);

            DebugHelper.showErrorMsg(strings[8], strErrorMsg);

            throw new ExceptionConstructorFailed(strErrorMsg);
        }

        try
		{
			parseElement(xmlDocumentElement);
		}
		catch (ExceptionRequestFailed efail)
		{
			// Any parse failure is rewrapped so the constructor only throws
			// ExceptionConstructorFailed, with the original exception kept as the cause.
			String strErrorMsg = XmlSyntaxHelper.getParseErrorMsg(strings[11]);

            DebugHelper.showErrorMsg(strings[10], strErrorMsg, efail);

            throw new ExceptionConstructorFailed(strErrorMsg, efail);
		}
    }


    /**
     * Parses the XML element that represents a link in the meta data
     * file.
     */
    private void parseElement(Element xmlDocumentElement)
		throws ExceptionRequestFailed
    {
            // The connection type is read first and then the two unit lists, and each step only
            // assigns or appends to its own fields.
            parseConnType(xmlDocumentElement);
            parseUnitTypes(xmlDocumentElement);
            parseUnitCategories(xmlDocumentElement);
    }


    /**
     * Parses the connection type attribute of the link.
     */
    private void parseConnType(Element xmlDocumentElement)
		throws ExceptionRequestFailed
    {
        // The value is stored as returned, and both getConnType and the resolver's null check read
        // this field.
        m_szConnType = xmlDocumentElement.getAttribute(strings[12]);
    }

    /**
     *  Parses the unit types attribute of the link.
     */
    private void parseUnitTypes(Element xmlDocumentElement)
		throws ExceptionRequestFailed
    {
        m_szUnitTypes = xmlDocumentElement.getAttribute(strings[0]);

		// Each token is appended in order with duplicates kept, and an empty attribute value
		// yields no tokens and leaves the list empty.
		StringTokenizer st = new StringTokenizer(m_szUnitTypes, "");

		while(st.hasMoreTokens() )
		{
			String szUnitType = st.nextToken();

			m_listUnitTypes.add(szUnitType);
		}// end of while(st.hasMoreTokens() )
    }

    /**
     *  Parses the unit categories attribute of the link.
     */
    private void parseUnitCategories(Element xmlDocumentElement)
		throws ExceptionRequestFailed
    {
        m_szUnitCategories = xmlDocumentElement.getAttribute(strings[1]);

        // Split the same way as the unit types, into its own list.
        StringTokenizer st = new StringTokenizer(m_szUnitCategories, "");

        while(st.hasMoreTokens())
        {
            String szUnitCategory = st.nextToken();

            m_listUnitCategories.add(szUnitCategory);
        }// end of while(st.hasMoreTokens() )
    }

	/**
	 * Built-in types are checked before plugin types, so a system type is accepted without
	 * consulting the add-on.
	 */
	private boolean isConnTypeDefined(NmmAddOn resourceBundle, String szConnType)
	{
		// check if the connection type is a built in one first
		if(TypeUtil.isConnTypeDefinedBySystem(szConnType) )
			return true;

		// check if the connection type is defined by plugin
		if(TypeUtil.isConnTypeDefinedByPlugin(szConnType, resourceBundle) )
			return true;

		return false;
	}

    private boolean areUnitTypesValid(List list)
    {
        // Returns false at the first invalid entry, and an empty list has nothing to reject so it
        // counts as valid.
        Iterator itr = list.iterator();
        while(itr.hasNext() )
        {
            String szUnitType = (String) itr.next();

            if(TypeUtil.isValidUnitType(szUnitType) == false)
                return false;
        }

        return true;
    }// end of areUnitTypesValid()

    private boolean areUnitCategoriesValid(List list)
    {
        // Follows the same rule as the unit types: the first failure returns false and an empty
        // list passes.
        Iterator itr = list.iterator();
        while(itr.hasNext() )
        {
            String szUnitCategory = (String) itr.next();

            if(TypeUtil.isValidUnitCategory(szUnitCategory) == false)
                return false;
        }

        return true;
    }

    public String getConnType()
    {
        return m_szConnType;
    }


    public List getUnitTypes()
    {
        return m_listUnitTypes;
    }


    public List getUnitCategories()
    {
        return m_listUnitCategories;
    }

    @Override
    public void resolveMetaDataReferences(NmmAddOn nmmAddOn)
        throws ExceptionConstructorFailed
    {
        // check whether the connection type of the link is defined
		String szConnType = getConnType();

		// A link without a connection type skips this check and goes straight to unit validation.
		if(szConnType != null)
		{
			if(isConnTypeDefined(nmmAddOn, szConnType) == false)
			{
                // The message quotes the raw field value, which is the same string that
                // getConnType returned.
                String strErrorMsg = XmlSyntaxHelper.getInvalidDataMsg(strings[4], m_szConnType);
                DebugHelper.showErrorMsg(strings[3], strErrorMsg);
				throw new ExceptionConstructorFailed(strErrorMsg);
			}
		}

        // check whether all the unit types are valid
        if(areUnitTypesValid(getUnitTypes() ) == false)
        {
            // The error quotes the whole raw attribute rather than the single token that failed.
            String strErrorMsg = XmlSyntaxHelper.getInvalidDataMsg(strings[5], m_szUnitTypes);
            DebugHelper.showErrorMsg(strings[6], strErrorMsg);
            throw new ExceptionConstructorFailed(strErrorMsg);
        }

        // check whether all the unit categories are valid
        if(areUnitCategoriesValid(getUnitCategories() ) == false)
        {
            String strErrorMsg = XmlSyntaxHelper.getInvalidDataMsg(strings[2], m_szUnitCategories);
            DebugHelper.showErrorMsg(strings[7], strErrorMsg);
            throw new ExceptionConstructorFailed(strErrorMsg);
        }
    }

    // reverses the XOR encoding of the string constants
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        // Arrays shorter than two characters have their first character XORed with a fixed key
        // before the main pass.
        if (chars.length < 2)
        {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // The index modulo 5 picks the key: index 2 uses 110, and index 8 gives 8 % 5 = 3 and key
        // 27.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * An indexed table of attribute names and error labels, built once when the class is
     * initialised.
     */
    private static final String[] strings = new String[]
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
}
