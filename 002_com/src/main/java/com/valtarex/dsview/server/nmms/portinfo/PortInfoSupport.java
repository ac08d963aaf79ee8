/*
 * Holds port lists for an NMM, taken from its configuration element. init walks the element's
 * children: one tag supplies target-side port names keyed by their type attribute, a second tag is
 * only logged, and any other tag makes init fail. getTargetSidePorts(order) then picks target-side
 * values whose key contains a table string chosen by order. The no-argument getters hand back the
 * stored maps themselves.
 */
package com.valtarex.dsview.server.nmms.portinfo;

import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PortInfoFeatureInterface;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PortInfoSupport implements PortInfoFeatureInterface
{
  /**
   * Both maps are returned by reference from the no-argument getters, so callers see and can
   * change the live contents.
   */
  private HashMap userSidePorts = new HashMap();
  /**
   * Maps a type attribute to the port names read for it; init is the only method that adds to it.
   */
  private HashMap targetSidePorts = new HashMap();
  
 
  /**
   * Used by index for tag names, the attribute name, key filters and log text, so entry order
   * matters.
   */
  private static final String [] strings = {
      s(""), s(""), s(""), s(""),
      s(""),
      s(""),
      s(""), s(""), s(""), s(""),
      s(""), s(""), s(""),
      s(""),
      s(""), s(""),
      s("")
  };




  /**
   * Only logs; the maps stay empty until init runs.
   */
  public PortInfoSupport()
  {
	Trace.logInfo(strings[0], "");
  }
  @Override
  public List getAvailablePorts() throws NmmOperationException
  {
	return null;
  }

  @Override
  public Map getUserSidePorts() throws NmmOperationException
  {
    return userSidePorts;
  }

  @Override
  public List getUserSidePorts(int order) throws NmmOperationException
  {
    return null;
  }

  @Override
  public Map getTargetSidePorts() throws NmmOperationException
  {
    return targetSidePorts;
  }

  /**
   * Orders 1, 2 and 3 each test keys against a different table string, and any other order matches
   * nothing and returns an empty list. Values appear in HashMap iteration order, not configuration
   * order.
   */
  @Override
  public List getTargetSidePorts(int order) throws NmmOperationException
  {
	  
    
    List returnValue = new ArrayList();
    StringBuffer buf = new StringBuffer();
    Iterator itr = targetSidePorts.entrySet().iterator();
    
    while(itr.hasNext())
    {
      Map.Entry entry = (Map.Entry)itr.next();
      String key = (String)entry.getKey();
        		
      switch(order)
      {
        	    	
        case 1:
         
            if(key.indexOf(strings[14]) != -1)
              returnValue.add(entry.getValue());
          
          break;
          
        case 3:
          
            if(key.indexOf(strings[15]) != -1)
              returnValue.add(entry.getValue());
          
          break;
          
        case 2:
          
            if(key.indexOf(strings[16]) != -1)
              returnValue.add(entry.getValue());
          
          break;
          
      }
        	
    }
    return returnValue;        
  }
  

  /**
   * Reports every type as supported, whatever is passed.
   */
  @Override
  public boolean supports(int type)
  {
    
    return true;
  }

  /**
   * Must run before getTargetSidePorts can return anything, since it is what fills
   * targetSidePorts.
   */
  @Override
  public void init(Nmm parent, Element nmmElement) throws ExceptionRequestFailed
  {
	Trace.logInfo(strings[10],
			strings[4]+nmmElement);
	NodeList childList = nmmElement.getChildNodes();
	  
	for(int i=0; i<childList.getLength();i++)
    {
      Node child = (Node)childList.item(i);
      // Skips text and comment nodes between tags, so whitespace in the configuration is ignored.
      if(child instanceof Element)
      {
        Element el = (Element)child;
        String tagName = el.getTagName();
        Trace.logInfo(strings[3], strings[9]+tagName);
            
        if(tagName.equals(strings[1]))
        {
          // Port entries are read from the children of this tag's first child, one level deeper
          // than the tag itself.
          NodeList targetSideList = el.getFirstChild().getChildNodes();
          for(int j=0; j < targetSideList.getLength();j++)
          {
            Node node = (Node)targetSideList.item(j);
            Element targetSidePort = (Element)node;
            String type = targetSidePort.getAttribute(strings[7]);
            String portNames = node.getNodeValue();
            
            // When a type repeats, the new names are appended after the earlier ones, so one
            // string builds up per type.
            if(targetSidePorts.containsKey(type))
            {
              StringBuffer buf = new StringBuffer();
              buf.append(targetSidePorts.get(type));
              portNames = ""+portNames;
              buf.append(portNames);
              portNames = buf.toString();
            }
            // put replaces any earlier value for the type with the combined string.
            targetSidePorts.put(type, portNames);
            
            Trace.logInfo(strings[11],
            		"");
            
          }
        } 
        else
          if(tagName.equals(strings[8]))
            Trace.logInfo(strings[6],
            		strings[5]);
        else
        {
          // An unknown tag stops init with an exception, but entries already added stay in
          // targetSidePorts.
          Trace.logError(strings[13],
          		strings[2]+tagName);
          
          throw new ExceptionRequestFailed(strings[12]);
        }
        
      }
    }
	
  }
  /**
   * Copies the input; input shorter than two characters also has its first char XORed with 48
   * before map runs.
   */
  private static char[] toXorChars(String key)
  {
	char[] name = key.toCharArray();

    if (name.length < 2)
    {
	  name[0] ^= 48;
    }

    return name;
  }

  /**
   * XORs each char in place with key entry i modulo key length, cycling through the key every five
   * positions here.
   */
  private static char[] map(char[] array, int[] map)
  {
    for (int i = 0, n = array.length; i < n; i++)
    {
      array[i] = (char) (array[i] ^ map[i % map.length]);
    }

    return array;
  }

  /**
   * Runs toXorChars, then map with this class's five-number key, and interns the result.
   */
  private static String s(String name)
  {
    return new String(map(toXorChars(name), new int[] { 58, 121, 58, 124, 48 })).intern();
  }
}
