/*
 * Builds a list of LinkMetaData from the children of one DOM element and indexes it by connection
 * type. The constructor rejects a null or empty dataSource before any parsing. parseLinks then
 * creates one LinkMetaData per child element whose tag equals strings[0], passing dataSource on.
 * Each link with a non-null connection type adds that type to connTypes, and adds its non-empty
 * unit-type and unit-category lists to two maps keyed by that type. A failing LinkMetaData becomes
 * an ExceptionRequestFailed naming the tag, which the constructor wraps in
 * ExceptionConstructorFailed. resolveMetaDataReferences passes every link to
 * MetaDataReferenceResolverHelper.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VisibleLinksMetaData implements MetaDataReferenceResolver
{
	
	private String dataSource;
	/**
	 * Holds every parsed link, including those whose connection type is null; only this list is
	 * handed on for reference resolution.
	 */
	private List links;
	/**
	 * Kept in document order with one entry per link that has a type, so a type shared by two
	 * links appears twice.
	 */
	private List connTypes;
	/**
	 * When two links share a connection type, the later non-empty list replaces the earlier one.
	 * Empty lists are never stored, so get returns null for them.
	 */
	private Map unitTypesByConnType;
	private Map unitCategoriesByConnType;

	private static final String strings[] = new String[6];
	
	
	//
	// initialize the array of strings
	//
	static {
		
		strings[0] = xorDecode(toObfuscatedChars(""));
		strings[1] = xorDecode(toObfuscatedChars(""));		
		strings[2] = xorDecode(toObfuscatedChars(""));
		strings[3] = xorDecode(toObfuscatedChars(""));		
		strings[4] = xorDecode(toObfuscatedChars(""));
		strings[5] = xorDecode(toObfuscatedChars(""));
		
	}
	
	
	
	public VisibleLinksMetaData(Element visibleLinksElement, String dataSource) throws ExceptionConstructorFailed
	{
		this.links = new ArrayList();
		this.connTypes = new ArrayList();
		this.unitTypesByConnType = new HashMap();
		this.unitCategoriesByConnType = new HashMap();
		
		this.dataSource = dataSource;
		
		// Checked before parsing so that no link is built without a data source; the message is
		// built from the element and strings[5].
		if(this.dataSource == null || this.dataSource.length() == 0){
			String errMsg = XmlSyntaxHelper.getMissingDataMsg(visibleLinksElement, strings[5]);
			DebugHelper.showErrorMsg(strings[4], errMsg);
			throw new ExceptionConstructorFailed(errMsg);
		}
		
		try
		{
			parseLinks(visibleLinksElement);
		}
		catch (ExceptionRequestFailed erf)
		{
			String errMsg = XmlSyntaxHelper.getParseErrorMsg(strings[3]);
			DebugHelper.showErrorMsg(strings[2], errMsg, erf);
			throw new ExceptionConstructorFailed(errMsg, erf);
		}
	}
	
	private void parseLinks(Element visibleLinksElement) throws ExceptionRequestFailed
	{
		List linkMetaData = new ArrayList();
		Node childNode = null;
		
		Element linkElement = null;

		
		LinkMetaData alink = null;
		String elementName = null;
		
		NodeList childNodes = visibleLinksElement.getChildNodes();
	    for(int itNode=0; itNode < childNodes.getLength(); itNode++){
	    	childNode = childNodes.item(itNode);
	    	if (childNode instanceof Element) {
	    		linkElement = (Element)childNode;
	    		elementName = linkElement.getTagName();
				try {
					// The tag name is compared case-sensitively; child elements with other tags
					// are ignored without error.
					if(elementName.equals(strings[0])){
						//Parse the child element into link metadata.
						alink = new LinkMetaData(linkElement, this.dataSource);
						
						//Adds link to the list for referencing
						links.add(alink);
						
						// The link is already in links at this point, whether or not it has a
						// connection type.
						String connType = alink.getConnType();
						if(connType != null){
							/*
							 * Add the connection type to the list of connection types to display
							 */
							this.connTypes.add(connType);
							/*
							 * Maps the connection type to the link's UnitTypes, only if that list is not empty.
							 */
							List unitTypesPerCategory = alink.getUnitTypes();
							// Example: a link with a connection type, no unit types and two unit
							// categories produces an entry only in unitCategoriesByConnType.
							if(unitTypesPerCategory.size()>0){
								this.unitTypesByConnType.put(connType, unitTypesPerCategory);
							}
							/*
							 * Maps the connection type to the link's UnitCategories, only if that list is not empty.
							 */
							List unitCategoriesPerCategory = alink.getUnitCategories();
							if(unitCategoriesPerCategory.size()>0){
								this.unitCategoriesByConnType.put(connType, unitCategoriesPerCategory);
							}
						}
					}
				}
				catch (ExceptionConstructorFailed ecf)
				{
					// The message names the failing tag. Links parsed before it stay in the
					// collections, but the constructor then throws, so the object is not returned.
					String errMsg = XmlSyntaxHelper.getParseErrorMsg(elementName);
					DebugHelper.showErrorMsg(strings[1], errMsg);
					throw new ExceptionRequestFailed(errMsg, ecf);
				}
	    		
			}
	    }
		
	}
	
	/**
	 * These getters return the live internal collections, not copies.
	 */
	public List getConnTypesToDisplay(){
		return this.connTypes;
	}
	
	public Map getUnitTypesToDisplay(){
		return this.unitTypesByConnType;
	}
	
	public Map getUnitCategoriesToDisplay(){
		return this.unitCategoriesByConnType;
	}

	@Override
	public void resolveMetaDataReferences(NmmAddOn nmm)
			throws ExceptionConstructorFailed
	{
		// The links are copied into a new list before being passed to the helper; the LinkMetaData
		// objects themselves are shared.
		List resolverList = new ArrayList();
		resolverList.addAll(links);
		
		MetaDataReferenceResolverHelper.resolveMetaDataReferences(nmm, resolverList);
		
	}
	
	/**
	 * A one-character string has that character XORed with 4; longer strings come back unchanged.
	 */
	private static char[] toObfuscatedChars(String string)
	{
		char[] result = string.toCharArray();
		if (result.length < 2)
		{
			result[0] = (char) (result[0] ^ (char) 4);
		}
		return result;
	}

	/**
	 * XORs each character in place with a key chosen by position mod 5 (0x10, 0x41, 0x1a, 0x5d,
	 * 0x04), so index 6 gets 0x41. It then interns the result.
	 */
	private static String xorDecode(char[] obfuscatedChars)
	{
		for (int i = 0, c = obfuscatedChars.length; i < c; i++)
		{
			switch (i % 5)
			{
			case 0:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x10);
				break;
			case 1:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x41);
				break;
			case 2:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x1a);
				break;
			case 3:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x5d);
				break;
			default:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x04);
				break;

			}

		}

		return new String(obfuscatedChars).intern();
	}
}
