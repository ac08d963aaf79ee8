/*
 * Parses a DOM element into ToolData objects and keeps them two ways: in a map for lookup by id
 * and in a list that preserves the order the tools appear. The constructor calls parseTools, which
 * checks the root tag, logs through Trace, and builds one ToolData per matching child element. It
 * rejects duplicate ids and unexpected child tags. Failures are logged and wrapped twice: first
 * into ExceptionRequestFailed inside the loop, then into ExceptionConstructorFailed by the
 * constructor. Lookups work by id or by tool type, and reference resolution passes all tools to
 * the shared helper.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Collection of tools. */
public class Tools implements MetaDataReferenceResolver
{
    /**
     * Maps each tool id to its ToolData for direct lookup. It is filled only during construction.
     */
    private Map toolsById = new HashMap();
    /**
     * Keeps the tool ids in the order they were parsed. toolIdIterator depends on this, since the
     * HashMap above has no defined order. It always holds the same ids as toolsById.
     */
    private List toolIds = new ArrayList();

    /**
     * Creates an instance of Tools.
     *
     * @param e DOM element containing tools.
     *
     * @throws ExceptionConstructorFailed on parsing error.
     */
    public Tools(Element e) throws ExceptionConstructorFailed
    {
        try
        {
            parseTools(e);
        }
        catch(ExceptionRequestFailed erf)
        {
            String errMsg = XmlSyntaxHelper.getParseErrorMsg(strings[0]);
            DebugHelper.showErrorMsg(strings[1], errMsg, erf);
            throw new ExceptionConstructorFailed(errMsg, erf);
        }
    }


    private void parseTools(Element e)
    throws ExceptionRequestFailed
    {
        String tagName = e.getTagName();
        // The root element must carry the expected tag. Otherwise parsing stops before any child
        // is read or logged.
        if (!tagName.equals(strings[8]))
        {
            String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[5], tagName);
            DebugHelper.showErrorMsg(strings[4], errMsg);
            throw new ExceptionRequestFailed(errMsg);
        }

        Trace.logInfo(strings[11], strings[9]);
        NodeList nodes = e.getChildNodes();
        for(int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            // Only element children are examined, so whitespace text and comments between tags are
            // ignored.
            if (node instanceof Element)
            {
                Element nodeElem = (Element)node;
                String nodeElemName = nodeElem.getTagName();
                if (nodeElemName.equals(strings[10]))
                {
                    ToolData toolData = null;
                    try
                    {
                        // A ToolData constructor failure is rewrapped as ExceptionRequestFailed,
                        // which the Tools constructor then wraps again as
                        // ExceptionConstructorFailed.
                        toolData =  new ToolData(nodeElem);
                    }
                    catch (ExceptionConstructorFailed erf)
                    {
                        String errMsg = XmlSyntaxHelper.getParseErrorMsg(strings[3]);
                        DebugHelper.showErrorMsg(strings[6], errMsg, erf);
                        throw new ExceptionRequestFailed(errMsg, erf);
                    }

                    String id = toolData.getId();
                    // The duplicate check runs before either collection is updated, so a rejected
                    // id is added to neither. This keeps toolIds and toolsById in step.
                    if (toolsById.containsKey(id))
                    {
                        String errMsg = XmlSyntaxHelper.getUniqueValueMsg(strings[13], id);
                        DebugHelper.showErrorMsg(strings[7], errMsg);
                        throw new ExceptionRequestFailed(errMsg);
                    }

                    toolIds.add(id);
                    toolsById.put(id, toolData);
                }
                else
                {
                    // Any child element with another tag name makes the whole parse fail instead
                    // of being skipped.
                    String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[12], nodeElemName);
                    DebugHelper.showErrorMsg(strings[2], errMsg);
                    throw new ExceptionRequestFailed(errMsg);
                }
            }
        }
    }

    /**
     * Gets ToolData for a specific tool id.
     *
     * @param toolId Tool-id of the tool whose ToolData
     * is returned.
     */
    public ToolData getToolData(String toolId)
    {
        return (ToolData)toolsById.get(toolId);
    }


    public Iterator toolIdIterator()
    {
        // Yields ids in parse order, unlike the key order of the map.
        return toolIds.iterator();
    }

    /**
     * Gets the ToolData for the specified tool type.
     * @param toolType tool type of the desired ToolData.
     * @return null if tool data is not found for the specified tooltype.
     */
    public ToolData getData(String toolType)
    {
        ToolData data = null;
        // A null or empty toolType returns null without searching.
        if(toolType != null && toolType.length() != 0)
        {
            for(Iterator i = toolsById.values().iterator(); i.hasNext();)
            {
                // data is reset to null after every non-matching entry, so the loop ends with
                // either the first match or null. For example, with tools of types x and y and a
                // search for y, the x entry is cleared and the y entry is kept. When several tools
                // share a type, which one is returned depends on HashMap order.
                data = (ToolData)i.next(); 
                if(data.getType().equals(toolType))
                    break;
                data = null;
            }
        }

        return data;
    }

    /**
     * Resolves all meta data references.
     * @param addOn contains meta data for reference resolving.
     * @exception ExceptionConstructorFailed if any references can't be resolved.
     */
    @Override
    public void resolveMetaDataReferences(NmmAddOn addOn) throws ExceptionConstructorFailed
    {
        // Wraps the values in a read-only view so the helper cannot alter the tool map while
        // resolving references.
        MetaDataReferenceResolverHelper.resolveMetaDataReferences(addOn, Collections.unmodifiableCollection(toolsById.values()));
    }

    /**
     * Holds the tag names compared in parseTools and the labels passed to Trace and the message
     * helpers, indexed by position. Each entry is built once at class load.
     */
    private static final String[] strings = new String[] {
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars(""))
    };

    /**
     * For a one-character input, the char is XORed with a fixed value. Any longer input is
     * returned as is.
     */
    private static char[] xorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x28);
        }
        return chars;
    }
    
    /**
     * XORs each char in place with one of five keys picked by position modulo 5. For example,
     * position 6 uses the case-1 key and position 9 the default key. The result is interned.
     */
    private static String decryptString(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
        {
            int xor;
            switch (i % 5)
            {
                case 0:
                    xor = 0x00000018;
                    break;
                case 1:
                    xor = 0x00000044;
                    break;
                case 2:
                    xor = 0x0000005e;
                    break;
                case 3:
                    xor = 0x00000049;
                    break;
                default:
                    xor = 0x00000028;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
