package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the navigation element within the xml meta-data file of a NMM. It is responsible
 * for containing, parsing, processing and validating all navigation sets within the metadata.
 */
public class Navigation implements MetaDataReferenceResolver{
	public static final String TRACE_CONTEXT;

	private static final String[] strings; static {
		strings = new String[8];
		TRACE_CONTEXT = decodeXorString(toXorChars(""));
		strings[0] = decodeXorString(toXorChars(""));
		strings[1] = decodeXorString(toXorChars(""));
		strings[2] = decodeXorString(toXorChars(""));
		strings[3] = decodeXorString(toXorChars(""));
		strings[4] = decodeXorString(toXorChars(""));
		strings[5] = decodeXorString(toXorChars(""));
		strings[6] = decodeXorString(toXorChars(""));
		strings[7] = decodeXorString(toXorChars(""));
	}

	private Map navigationSets = new HashMap();
	
	private String basePath;
	

	/**
	 * Creates a Navigation instance from the given navigation element.
	 * 
	 * @param nodeData
	 * 		XML representation of the navigation sets defined for the NMM.
	 * 
	 * @param basePath
	 * 		Base path passed on to the navigation sets and nodes.
	 * 
	 * @throws ExceptionConstructorFailed 
	 * 		Throws an exception if the meta-data
	 * 		was invalid or corrupt.
	 */
	public Navigation(Element nodeData, String basePath) throws ExceptionConstructorFailed {
		
		if((basePath == null) || (basePath.length() == 0))
		{
			String msg = XmlSyntaxHelper.getMissingDataMsg(nodeData, strings[0]);
			DebugHelper.showErrorMsg(strings[1], msg);
			throw new ExceptionConstructorFailed(msg);
		}
		
		this.basePath = basePath;

		parseNavigationSets(nodeData);
	}

	/**
	 * Creates a Navigation instance from an existing map of navigation sets.
	 */
	public Navigation( Map navMap)
	{
		this.navigationSets = navMap;
		if( this.navigationSets == null)
		{
			this.navigationSets = new HashMap();
		}
	}

	/**
	 * Returns all navigation set meta-data.
	 * 
	 * @return 
	 * 		Map of all of the navigation meta-data.
	 */
	public Map getAllNavigations() {
		return navigationSets;
	}
	
	/**
	 * Gets the meta-data on a specified node.
	 * 
	 * @param setId
	 * 		Navigation set identifier that the node being
	 * 		searched for is in.
	 * 
	 * @param key
	 * 		Navigation key identifier that the node being
	 * 		searched for is in.
	 * 
	 * @return 
	 * 		Collection of nodes representing the entire 
	 * 		sub-tree (of nodes) that is defined for the
	 * 		navigation set identifier / key passed in.
	 */
	public Collection getNavigation(String setId, String key) {
		
		if((navigationSets != null) && (setId != null) && (key != null))
		{
			NavigationSetMetaData navSetData = (NavigationSetMetaData)navigationSets.get(setId);
			
			if(navSetData != null)
			{
				return navSetData.getChildren(key);
			}
		}
		
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Retrieves all navigation sets for every set identifier / key pair passed in
	 * 
	 * @param setIds
	 * 		Navigation set identifiers to be searched for.
	 * 
	 * @param key
	 * 		Navigation key identifier to be searched for (same key for all setIds passed in).
	 * 
	 * @return 
	 * 		Collection of all nodes and children representing the entire
	 * 		sub-trees (of nodes) that are and defined for the navigation
	 * 		set identifiers / key passed in.
	 */
	public Map getNavigations(Collection setIds, String key) {
		
		Map map = new HashMap();
		
		if ((navigationSets != null) && (setIds != null)  && (key != null)) 
		{
			for (Iterator iterator = setIds.iterator(); iterator.hasNext();) 
			{
				String setId = (String) iterator.next();
				
				Collection navigations = getNavigation(setId, key);

				if (navigations != null) 
				{
					map.put(setId, navigations);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * Parses all of the navigation set elements contained in the given element.
	 */
	private void parseNavigationSets(Element navigationsEl) throws ExceptionConstructorFailed {
		
		Node navigationSetNode;
		String tagName = navigationsEl.getTagName();

		if(!tagName.equals(strings[5])) {
			String msg = XmlSyntaxHelper.getInvalidTagMsg(strings[4], tagName);
			DebugHelper.showErrorMsg(strings[6], msg);
			throw new ExceptionConstructorFailed(msg);
		}

		NodeList subNodeList = navigationsEl.getChildNodes();
		for(int i = 0; i < subNodeList.getLength(); i++) {
			navigationSetNode = subNodeList.item(i);

			if(navigationSetNode instanceof Element) {

				if(navigationSetNode.getNodeName().equals(strings[3])) {
					NavigationSetMetaData set = new NavigationSetMetaData((Element)navigationSetNode, basePath);
					if(set != null)
					{
						String id = set.getSetId();
						if(navigationSets.containsKey(id))
						{
							String msg = XmlSyntaxHelper.getUniqueValueMsg(
									(Element)navigationSetNode,
									strings[7],
									id );
							DebugHelper.showErrorMsg(strings[2], msg);
							throw new ExceptionConstructorFailed(msg);
						
						}
						else
						{
							navigationSets.put(set.getSetId(), set);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Formats and returns the navigation sets as strings.
	 * 
	 * @return
	 * 		Navigation object as a string.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		
		for(Iterator i = navigationSets.values().iterator(); i.hasNext();) {
			NavigationSetMetaData navSetMetaData = (NavigationSetMetaData)i.next();
			out.append(navSetMetaData.toString());
		}
		
		return out.toString();
	}
	
	/**
	 * This method recurses the navigation meta data to find the node nav node that contains the corresponding deck id
	 * 
	 * @param deckId
	 * 		string value used to correlate the Deck to the correct NavigationNode
	 * 
	 * @return 
	 * 		NavigationNodeMetaData, this represents the node in the Navigation stucture that is associated with the passed in deckId
	 */
	public NavigationNodeMetaData getNavNode( String deckId )
	{
		NavigationNodeMetaData result = null;
		
		if( (deckId != null) && ( deckId.length() != 0 ))
		{
			// loop through the navigation sets
			for( Iterator iter = navigationSets.values().iterator(); iter.hasNext();)
			{
				NavigationSetMetaData navSetMetaData = (NavigationSetMetaData)iter.next();
				// loop through the top level navigation node lists of the set
				for( Iterator iter2 = navSetMetaData.getChildren().values().iterator(); iter2.hasNext();)
				{
					List navNodeList = (List)iter2.next();
					
					// look in the NodeList instances from the Navigation Collection
					result = findNodeInList( deckId, navNodeList );
					// if we found our guy, return
					if( result != null )
					{
						break;
					}	
				}
				// if we found our guy, return
				if( result != null )
				{
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * This method recurses the NavigationNodeMetaData instances to find the correct node by deck id
	 * 
	 * @param deckId
	 * 		deck id to search for
	 * 
	 * @param navNodeList
	 * 		list of NavigationNodeMetaData instances to search
	 * 
	 * @return NavigationNodeMetaData, this represents the node in the Navigation stucture that is associated with the passed in deckId
	 */
	private NavigationNodeMetaData findNodeInList( String deckId, List navNodeList )
	{
		NavigationNodeMetaData result = null;
		
		// Loop through all navigation nodes
		for( Iterator iter = navNodeList.iterator(); iter.hasNext(); )
		{
			// look for the deck
			NavigationNodeMetaData navNode =(NavigationNodeMetaData)iter.next();
			
			if( deckId.equals( navNode.getDeckId() ))
			{
				result =navNode;
			}
			else
			{
				result = findNodeInList(deckId, navNode.getChildren() );
			}

			if( result != null )
			{
				break;
			}
			
		}
		return result;
	}
	
	/**
	 * Determines if meta-data references are correct.
	 * 
	 * @param addOn
	 * 		NMM meta-data being validated.
	 * 
	 * @throws ExceptionConstructorFailed
	 * 		Throws an exception if navigation meta-data is not correct or validation fails.
	 */
	@Override
	public void resolveMetaDataReferences(NmmAddOn addOn) throws ExceptionConstructorFailed {
		MetaDataReferenceResolverHelper.resolveMetaDataReferences(addOn, this.getAllNavigations().values());
	}

	private static char[] toXorChars(String s)
	{
		char c[] = s.toCharArray();
		if (c.length < 2)
		{
			c[0] ^= 0x45;
		}
		return c;
	}

	// Decodes an obfuscated string constant.
	private static String decodeXorString(char c[])
	{
		for (int i = 0, j = c.length; i < j; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 1;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 69;
					break;
			}
			c[i] ^= key;
		}

		return (new String(c)).intern();
	}
}
