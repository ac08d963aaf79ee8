/*
 * Collects key/value pairs from the direct child elements of one DOM element into a HashMap. Only
 * children whose node name equals strings[0] count; their attributes strings[1] and strings[2]
 * give the key and the value. A pair is dropped when either attribute is empty or absent. The
 * getters expose that same map.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewProperties
{
	/**
	 * Public static and not final, and set in the static block, so any class can reassign it.
	 */
	public static String MODIFY_SCOPE_KEY;


	private Map<String, String> properties;

	
	private static final String strings[] = new String[3];
	
	//
	// initialize the array of strings
	//
	static {
		strings[0] = xorDecode(toObfuscatedChars(""));
		strings[1] = xorDecode(toObfuscatedChars(""));
		strings[2] = xorDecode(toObfuscatedChars(""));	
		
		MODIFY_SCOPE_KEY = xorDecode(toObfuscatedChars("")); 
	}

    
	
	public ViewProperties(Element viewPropertiesElement)
	{
		
		properties = new HashMap<String,String>(); 
		NodeList ndlineChildren = viewPropertiesElement.getChildNodes();
		// Only direct children are visited; text and comment nodes fail the instanceof check and
		// are skipped.
		for(int itIndex=0; itIndex < ndlineChildren.getLength(); itIndex++)  
		{
			Node ndChild = ndlineChildren.item(itIndex);
			if(ndChild instanceof Element)
			{
				Element elePropertiesChild = (Element)ndChild;
				String elementName = elePropertiesChild.getNodeName();
				if(elementName.equals(strings[0]))
				{
					String modify = elePropertiesChild.getAttribute(strings[1]);
					String value  = elePropertiesChild.getAttribute(strings[2]);
					if(modify.length() >0 && value.length()>0)
					{
						// If the same key appears again, put replaces the earlier value, so the
						// last one in document order wins.
						properties.put(modify, value);
					}
				}
			}
		}

	}
    
	public String getPropertyValue(String modifyScope)
	{
		return properties.get(modifyScope);
	}
    
    public Iterator getKeyIterator()
    {
    	return properties.keySet().iterator();
    }
    
    /**
     * Returns the internal map itself, so changes made by the caller also change what
     * getPropertyValue returns.
     */
    public Map getProperties(){
    	return properties;
    }
	
    /**
     * A one-character string has that character XORed with 101; longer strings come back
     * unchanged.
     */
    private static char[] toObfuscatedChars(String string)
	{
		char[] result = string.toCharArray();
		if (result.length < 2)
		{
			result[0] = (char) (result[0] ^ (char) 101);
		}
		return result;
	}

	/**
	 * XORs each character in place with a key chosen by position mod 5 (0x25, 0x0f, 0x71, 0x63,
	 * 0x65), then interns the result.
	 */
	private static String xorDecode(char[] obfuscatedChars)
	{
		for (int i = 0, c = obfuscatedChars.length; i < c; i++)
		{
			switch (i % 5)
			{
			case 0:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x25);
				break;
			case 1:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x0f);
				break;
			case 2:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x71);
				break;
			case 3:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x63);
				break;
			default:
				obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ (char) 0x65);
				break;

			}

		}

		return new String(obfuscatedChars).intern();
	}
}
