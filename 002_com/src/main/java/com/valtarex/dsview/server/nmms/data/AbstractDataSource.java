/*
 * Reads a data source's field definitions from an XML element and answers field lookups by path.
 * init keeps the direct child elements whose tag equals a decoded tag name. It has the subclass's
 * createFieldData turn each one into an AbstractFieldData and stores them as an unmodifiable list.
 * getFieldInfo searches that list, so init must run first.
 */
package com.valtarex.dsview.server.nmms.data;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFieldInfo;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Base class for data sources built from field elements
 */
public abstract class AbstractDataSource implements DataSource {

	/**
	 * Null until init runs; afterwards it holds the fields in document order, and a second init
	 * replaces it.
	 */
	private List fieldDataList;
	private static final String fieldTag = decodeString(toXorChars(""));

	@Override
	public void init(Element pElement) throws ExceptionRequestFailed
		{
		List itemList = new ArrayList();
		// getChildNodes also returns text and comment nodes, which the instanceof check skips.
		// Deeper descendants are never examined.
		NodeList nodeList = pElement.getChildNodes();
		for (int i=0; i< nodeList.getLength(); i++)
			{
			Node node = nodeList.item(i);
			if (node instanceof Element)
				{
				String tag = ((Element)node).getTagName();
				if (tag.equals(fieldTag))
				{
					AbstractFieldData fieldData = createFieldData((Element) node);
					itemList.add(fieldData);
				}
			}
		}
		// The unmodifiable view stops subclasses that read it through getFieldDataList from
		// changing it.
		fieldDataList = Collections.unmodifiableList(itemList);
	}


	protected abstract AbstractFieldData createFieldData(Element element) throws ExceptionRequestFailed;


	protected List getFieldDataList() {
		return fieldDataList;
	}


	@Override
	public DataFieldInfo getFieldInfo(Unit unit, String path) {
        FieldName name = new FieldName(path);
		// The first field in list order wins if it is an exact match or a child or parent of the
		// path, as FieldName judges it. With no match, the result is null.
		for (AbstractFieldData fieldData : (List<AbstractFieldData>) getFieldDataList()) {
			if (fieldData.isSame(name)) {
				return fieldData.getFieldInfo();
			}
			if (fieldData.isChild(name) || fieldData.isParent(name)) {
				return fieldData.getFieldInfo();
			}
		}
		return null;
	}

	// utility methods for decoding strings
	private static char[] toXorChars(String pString)
	{
		char[] c = pString.toCharArray();

		if (c.length < 2)
		c[0] ^= 0x1A;
		return c;
	}

	/**
	 * XORs each char with one of five keys chosen by index mod 5, then interns the result.
	 */
	private static String decodeString(char[] c)
	{
		for (int i=0; i<c.length; i++)
		{
			switch (i%5)
			{
				case 0:
					c[i] ^= 0x51;
					break;
				case 1:
					c[i] ^= 0x60;
					break;
				case 2:
					c[i] ^= 0x4F;
					break;
				case 3:
					c[i] ^= 0x5A;
					break;
				default:
					c[i] ^= 0x1A;
					break;
			}
		}

		return new String(c).intern();
	}

}
