package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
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
 * This class represents a navigation set element, identified by its set id,
 * and all of its child groups.
 */
public class NavigationSetMetaData implements MetaDataReferenceResolver{

	public static final String TRACE_CONTEXT;

	private static final String[] strings; static {
		strings = new String[14];
		TRACE_CONTEXT = decodeXorString(toXorChars(""));
		strings[0] = decodeXorString(toXorChars(""));
		strings[1] = decodeXorString(toXorChars(""));
		strings[2] = decodeXorString(toXorChars(""));
		strings[3] = decodeXorString(toXorChars(""));
		strings[4] = decodeXorString(toXorChars(""));
		strings[5] = decodeXorString(toXorChars(""));
		strings[6] = decodeXorString(toXorChars(""));
		strings[7] = decodeXorString(toXorChars(""));
		strings[8] = decodeXorString(toXorChars(""));
		strings[9] = decodeXorString(toXorChars(""));
		strings[10] = decodeXorString(toXorChars(""));
		strings[11] = decodeXorString(toXorChars(""));
		strings[12] = decodeXorString(toXorChars(""));
		strings[13] = decodeXorString(toXorChars(""));

	}

	private String setId;

	/*
	 * Maps each navigation key to the lists of navigation nodes defined for it.
	 */
	private Map children = new HashMap();
	

	/**
	 * Creates a NavigationSet instance from the given navigation set element.
	 * 
	 * @param nodeData
	 * 		XML representation of the navigation set defined for the NMM.
	 * 
	 * @throws ExceptionConstructorFailed 
	 * 		Throws an exception if the meta-data
	 * 		was invalid or corrupt.
	 */

	public NavigationSetMetaData(Element nodeData, String basePath) throws ExceptionConstructorFailed {

		parseSet(nodeData, basePath);
	}



	/**
	 * Parses the navigation set element. Gets the set id attribute, which is required
	 * for the navigation objects.
	 */
	private void parseSet(Element nodeData, String basePath) throws ExceptionConstructorFailed {

		String tagName = nodeData.getTagName();
		
		if(!tagName.equals(strings[10])) {
			String msg = XmlSyntaxHelper.getInvalidTagMsg(strings[12], tagName);
			DebugHelper.showErrorMsg(strings[13], msg);
			throw new ExceptionConstructorFailed(msg);
		}
		

		setId = nodeData.getAttribute(strings[9]);

		if((setId == null) || (setId.length() == 0)) {
			String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(nodeData, strings[7]);
			DebugHelper.showErrorMsg(strings[11], msg);
			throw new ExceptionConstructorFailed(msg);
		}
	


		NodeList subNodeList = nodeData.getChildNodes();
		for(int i = 0; (subNodeList != null) && (i < subNodeList.getLength()); i++) {
			Node childNodesNode = subNodeList.item(i);

			if(childNodesNode instanceof Element)
			{
				if(childNodesNode.getNodeName().equals(strings[8]))
				{
					parseChildGroup((Element)childNodesNode, basePath);
				}
			}
		}
	}

	
	/**
	 * Parses a child group element. Gets all of the child elements within it.
	 */
	private void parseChildGroup(Element navNodeGroupData, String basePath) throws ExceptionConstructorFailed {
		
		/*
		 * Create the key name for this node's children.
		 */
		String navKey = navNodeGroupData.getAttribute(strings[5]);
		

		if((navKey == null) || (navKey.length() == 0)) {
			String msg = XmlSyntaxHelper.getInvalidAttributeValueMsg(navNodeGroupData, strings[4]);
			DebugHelper.showErrorMsg(strings[6], msg);
			throw new ExceptionConstructorFailed(msg);
		}
		

		/*
		 * These are the possible children of the child group element.
		 */
		NodeList subNodeList = navNodeGroupData.getChildNodes();
		
		List navNodeList = new ArrayList();
		
		for(int i = 0; (subNodeList != null) && (i < subNodeList.getLength()); i++) {
			Node childNode = subNodeList.item(i);

			if(childNode instanceof Element) {
				NavigationNodeMetaData navNodeMetaData = new NavigationNodeMetaData((Element)childNode, navKey, basePath);

				if(navNodeMetaData != null) {
					navNodeMetaData.setSetId(setId);
					navNodeMetaData.setKey(navKey);
					navNodeMetaData.setPath(setId + "" + navKey + "" + navNodeMetaData.getId());
					navNodeList.add(navNodeMetaData);
				}
			}
		}
		
		if(navNodeList.size() > 0) {
			Collection nodeChildren = (Collection)children.get(navKey);

			if(nodeChildren == null) {
				nodeChildren = new ArrayList();
				children.put(navKey, nodeChildren);
			}
			
			nodeChildren.add(navNodeList);
		}
	}	
	

	/**
	 * Gets all of the children of this navigation set.
	 * 
	 * @return
	 * 		Map of each navigation key to its node lists.
	 */
	public Map getChildren() {
		return children;
	}
	
	/**
	 * Gets all of the children with the specific key.
	 * 
	 * @param key
	 * 		The key that the children are stored in.
	 * 
	 * @return 
	 * 		A Collection of a Collection of navigation nodes represented by the key.
	 */
	public Collection getChildren(String key) {
		Collection result = null;
		
		if(key != null) {
			Collection collection = (Collection)children.get(key);
			
			if(collection != null) {
				result = Collections.unmodifiableCollection(collection);
			}
		}
		
		return result;
	}

	
	/**
	 * Adds a new child node.
	 * 
	 * @param child
	 * 		Children node to add.
	 */
	protected void addChild(NavigationNodeMetaData child, String key) {
		getChildren(key).add(child);
	}
	
	/**
	 * Sets the navigation set id for this navigation set.
	 * 
	 * @param setid
	 * 		Set id to set for that navigation set.
	 */
	protected void setNaviationSetId(String setid) {
		setId = setid;
	}
	
	/**
	 * Returns the set id for this navigation set.
	 * 
	 * @return 
	 * 		The set id for the navigation set.
	 */
		
	public String getSetId()
	{
		return setId;
	}


	/**
	 * Returns a formatted string of the navigation set.
	 * @return
	 * 		Formatted string of the navigation set.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		
		out.append(strings[2]);
		
		List children = (List)this.children.get(strings[0]);
		for(int i = 0; (children != null) && (i < children.size()); i++) {
			NavigationNodeMetaData child = (NavigationNodeMetaData)children.get(i);
			out.append("\n" + child.toString());
		}
		
		out.append(strings[1]);
		
		children = (List)this.children.get(strings[3]);
		for(int i = 0; (children != null) && (i < children.size()); i++) {
			NavigationNodeMetaData child = (NavigationNodeMetaData)children.get(i);
			out.append("\n" + child.toString());
		}
		return out.toString();
	}


	/**
	 * Determines if meta-data references are correct.
	 * 
	 * @param addOn
	 * 		NMM meta-data being validated.
	 * 
	 * @throws ExceptionConstructorFailed
	 * 		Throws an exception if meta-data is not correct or validation fails.
	 */

	@Override
	public void resolveMetaDataReferences(NmmAddOn addOn) throws ExceptionConstructorFailed {

		List allNodes = new ArrayList();
		Iterator iterator = children.values().iterator();

		while(iterator.hasNext())
		{
			List navNodeList = (List)iterator.next();

			for (Iterator iterator2 = navNodeList.iterator(); iterator2.hasNext();) {  

				allNodes.addAll((List)iterator2.next());
			}

		}
		
		MetaDataReferenceResolverHelper.resolveMetaDataReferences(addOn, allNodes);
		
	}

	private static char[] toXorChars(String s)
	{
		char c[] = s.toCharArray();
		if (c.length < 2)
		{
			c[0] ^= 0x6f;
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
					key = 98;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 111;
					break;
			}
			c[i] ^= key;
		}

		return (new String(c)).intern();
	}
}
