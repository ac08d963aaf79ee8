/*
 * Reads the child elements of one XML element as a list of controls and builds a ControlMetaData
 * from each. Text, comment and other non-element nodes are skipped. Any element with an unexpected
 * tag aborts the whole build with a logged error. Children are kept twice: in a list that holds
 * document order and in a map for lookup by control id. Both are filled together and stay in step.
 * Control ids must be unique, and a repeated id fails the constructor rather than replacing or
 * skipping the earlier control.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds an aggregate of leaf element ControlMetaData
 */
public final class Controls implements AggregateElement
{
    public final static String TRACE_CONTEXT = getString( "" );

    // children indexed by control id which are of type ControlMetaData
    private Map childrenById;
    /**
     * Document order of the children, which getChildren exposes.
     */
    private List childList;

    public Controls(Element element, String namespace) throws ExceptionConstructorFailed
    {
        childrenById = new HashMap();
        childList = new LinkedList();
        NodeList children = element.getChildNodes();
        int i = 0;
        // Walks by index so that non-element nodes can be skipped without stopping the loop.
        while ((children != null) && (i < children.getLength())) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element childElement = (Element) node;
                String nodeName = childElement.getNodeName();
                if (nodeName.equals(strings[5]) ) {
                    ControlMetaData child = new ControlMetaData(childElement, namespace);
                    if (child != null) {
                        // For example, two controls both with id "a": the first is stored, and the
                        // second reaches the error branch and throws. No partial Controls object
                        // is returned.
                        if (!childrenById.containsKey( child.getId())) {
                            childrenById.put(child.getId(), child);
                            childList.add(child);
                        }
                        else {
                            String msg = XmlSyntaxHelper.getUniqueValueMsg(strings[3], child.getId());
                            DebugHelper.showErrorMsg(strings[1], msg);
                            throw new ExceptionConstructorFailed(msg);
                        }
                    }
                } else {
                    // Only the control tag is allowed here. Anything else is reported as an
                    // invalid tag and stops parsing.
                    String msg = XmlSyntaxHelper.getInvalidTagMsg(strings[2], nodeName);
                    DebugHelper.showErrorMsg(strings[4], msg);
                    throw new ExceptionConstructorFailed(msg);
                }
            }
            i++;
        }
    }

    @Override
    public Collection getChildren()
    {
        // Returns a read-only view, so callers cannot change the list behind the map.
        return Collections.unmodifiableList(childList);
    }

    @Override
    public Object getDescendant(String descendantId)
    {
        // Returns null for an unknown id. Callers cast the result to ControlMetaData.
        return childrenById.get(descendantId);
    }

    @Override
    public boolean containsProperty(String property)
    {
        // A list of controls has no properties of its own, so every property name is reported as
        // absent.
        return false;
    }

    @Override
    public Collection getPropertyNames()
    {
        // Returns null rather than an empty collection, so callers must check for null before
        // iterating.
        return null;
    }

    @Override
    public String getKind()
    {
        return strings[0];
    }

    private final static String[] strings = new String[] {
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
        getString( "" ),
    };

    private static char[] toCharsXor(String str)
    {
    	char[] chars = str.toCharArray();
  	
        if (chars.length < 2) {
	    	chars[0]^= 0x6b;
	    }
	    return chars;
    }
    
    private static String decodeString(char[] chars)
    {
    	 for (int i = 0; i < chars.length; i++) {
    		 switch (i%5) {
    			 case 0: chars[i] = (char)(chars[i]^0x5a); break;
    			 case 1: chars[i] = (char)(chars[i]^0x5f); break;
    			 case 2: chars[i] = (char)(chars[i]^0x49); break;
    			 case 3: chars[i] = (char)(chars[i]^0x31); break;
    			 default: chars[i] = (char)(chars[i]^0x6b); break;
    		 }
    	 }
    	
    	return (new String(chars)).intern();
    }
    
    private static String getString(String str)
    {
    	return decodeString(toCharsXor(str));
    }
}
