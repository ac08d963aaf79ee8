package com.valtarex.dsview.server.util.xml;

import java.util.List;
import java.util.Map;

/**
 * Declaration of the essential behavior implemented by context element nodes.
 * 
 */
public interface IContextElement {

	/**
	 * Provide support to directly add a child as an String tag.
	 * 
	 * @param tag
	 *            String element name
	 */
	public void addChild(String tag);

	/**
	 * Add a new child to the calling element.
	 * 
	 * @param child
	 *            Child element to add
	 */
	public void addChild(IContextElement child);

	/**
	 * Return the list of the element's children.
	 * 
	 * @return List
	 */
	public List getChildren();

	/**
	 * Return the IContextElement instance matching the given path String.
	 * 
	 * @return IContextElement
	 */
	public IContextElement getElement(String path);

	/**
	 * Map of name/value pairs for all attributes associated with this element.
	 * 
	 * @return Map Attributes of this element.
	 */
	public Map getAttributes();

	/**
	 * Add an attribute to the calling element.
	 * 
	 * @param attrName
	 *            Key for the attribute being added
	 * @param attrValue
	 *            Value of the attribute added.
	 * @return Object Return old value if key has already been added.
	 */
	public Object addAttribute(String attrName, String attrValue);

	/**
	 * Provide the value for the given attribute name.
	 * 
	 * @param attrName
	 *            Key for the attribute
	 * @return String Value for key if it exists
	 */
	public String getAttribute(String attrName);

	/**
	 * Return the String tag for the calling element.
	 * 
	 * @return String Tag for the calling element.
	 * 
	 */
	public String getTag();

	/**
	 * Assign the String value for calling element .
	 * 
	 * @param szValue
	 *            String value for the calling element.
	 * 
	 */
	public void value(String szValue);

	/**
	 * Return the String value for calling element .
	 * 
	 * @return String Return the String value for the calling element.
	 * 
	 */
	public String value();
}
