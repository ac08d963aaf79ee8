/*
 * Parses one DOM element into a set of OperationMetaData objects keyed by operation id, and serves
 * lookups by id or by type. The constructor first checks that unitType is present, then runs
 * parseOperations. That method checks the root tag and builds one OperationMetaData per matching
 * child element. It rejects duplicate ids and unexpected child tags. A parse failure is logged
 * through DebugHelper and rethrown as ExceptionConstructorFailed. resolveMetaDataReferences passes
 * every parsed operation to the shared helper in one call.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Collection of all operations. */
public class Operations implements MetaDataReferenceResolver
{
    /**
     * Maps each operation id to its OperationMetaData. Only parseOperations fills it, during
     * construction. Because it is a HashMap, iteration order is not the order of the operations in
     * the document.
     */
    private Map operationsById = new HashMap();

    /** Creates an instance of Operations
     *  @param e DOM element containing operations.
     *  @param unitType Type of unit
     *  @throws ExceptionConstructorFailed on parsing error.
     */
    public Operations(Element e, String unitType) throws ExceptionConstructorFailed
    {
        // A null or empty unitType fails before the element is read, because every
        // OperationMetaData built later receives this unitType.
        if (unitType == null || unitType.length() == 0)
        {
            String errMsg = XmlSyntaxHelper.getMissingDataMsg(e, strings[10]);
            DebugHelper.showErrorMsg(strings[8], errMsg);
            throw new ExceptionConstructorFailed(errMsg);
        }

        // Only ExceptionRequestFailed is caught and wrapped here. An ExceptionConstructorFailed
        // thrown by OperationMetaData passes straight through unwrapped.
        try
        {
            parseOperations(e, unitType);
        }
        catch(ExceptionRequestFailed erf)
        {
            String errMsg = XmlSyntaxHelper.getParseErrorMsg(strings[11]);
            DebugHelper.showErrorMsg(strings[9], errMsg, erf);
            throw new ExceptionConstructorFailed(errMsg, erf);
        }
    }


    private void parseOperations(Element e, String unitType)
    throws ExceptionRequestFailed, ExceptionConstructorFailed
    {
        String tagName = e.getTagName();
        // The root element must carry the expected tag. Any other tag aborts parsing before any
        // child is read.
        if (!tagName.equals(strings[4]))
        {
            String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[0], tagName);
            DebugHelper.showErrorMsg(strings[6], errMsg);
            throw new ExceptionRequestFailed(errMsg);
        }

        NodeList nodes = e.getChildNodes();
        for(int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            // Text, comment and other non-element children, such as whitespace between tags, are
            // skipped. Only element children are checked.
            if (node instanceof Element)
            {
                Element nodeElem = (Element)node;
                String nodeElemName = nodeElem.getTagName();
                if (nodeElemName.equals(strings[7]))
                {
                    OperationMetaData om = new OperationMetaData(nodeElem, unitType);
                    if (om != null)
                    {
                      String id = om.getId(); 
                      // A second operation with an id already in the map fails the whole parse, so
                      // ids stay unique. Entries added before the failure remain, but the
                      // constructor then throws.
                      if (operationsById.containsKey(id))
                      {
                          String errMsg = XmlSyntaxHelper.getUniqueValueMsg(nodeElem, strings[1], id);
                          DebugHelper.showErrorMsg(strings[5], errMsg);
                          throw new ExceptionRequestFailed(errMsg);
                      }
                      operationsById.put(id, om);
                    }
                }
                else
                {
                    // A child element with any other tag name is treated as an error rather than
                    // ignored.
                    String errMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[3], nodeElemName);
                    DebugHelper.showErrorMsg(strings[2], errMsg);
                    throw new ExceptionRequestFailed(errMsg);
                }
            }
        }
    }


    /**
     * Gets OperationMetaData for a specific operation id.
     *
     * @param operationId Operation-id of the operation whose OperationMetaData
     * is returned.
     */
    public OperationMetaData getOperationData(String  operationId)
    {
        return (OperationMetaData)operationsById.get(operationId);
    }


    /**
     * Ids come back in HashMap order, not document order.
     */
    public Iterator OperationIdIterator()
    {
        return operationsById.keySet().iterator();
    }


    /**
     * Gets OperationMetaData for a specific operation type.
     *
     * @param type Type of operation whose OperationMetaData is returned.
     */
    public OperationMetaData getOperationDatabyType(String  type)
    {
        // Searches all operations one by one and returns the first whose type equals the argument,
        // or null when none matches. If several operations share a type, the one found depends on
        // HashMap iteration order.
        OperationMetaData refData = null;
        Iterator itr = getChildren().iterator();
        while (itr.hasNext())
        {
            OperationMetaData opmd = (OperationMetaData)itr.next();

            if (opmd.getType().equals(type) == true)
            {
                refData = opmd;
                break;
            }
        }

        return refData;
    }

    /**
     * Gets the operation data for this unit.
     *
     * @return Returns collection of OperationMetaData objects.
     */
    public Collection getChildren()
    {
        // Callers cannot modify the returned view, but it still reflects the backing map.
        return Collections.unmodifiableCollection(operationsById.values());
    }

    @Override
    public void resolveMetaDataReferences(NmmAddOn addOn) throws ExceptionConstructorFailed
    {
        // Hands all parsed operations to the helper in one call, so any failure it reports covers
        // this whole collection.
        MetaDataReferenceResolverHelper.resolveMetaDataReferences(addOn, getChildren());
    }

    /**
     * Holds the tag names compared in parseOperations and the labels passed to the message
     * helpers, indexed by position. Each entry is built once at class load by xorChars and then
     * decryptString.
     */
    private static final String[] strings = new String[] {
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars(""))
    };

    /**
     * For a one-character input, the single char is XORed with a fixed value. Longer inputs come
     * back unchanged.
     */
    private static char[] xorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0x58);
        }
        return chars;
    }
    
    /**
     * XORs each char in place with one of five keys chosen by its position modulo 5. For example,
     * index 7 uses the case-2 key and index 10 the case-0 key. The result is interned, so equal
     * texts share one String instance.
     */
    private static String decryptString(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
        {
            int xor;
            switch (i % 5)
            {
                case 0:
                    xor = 0x0000003f;
                    break;
                case 1:
                    xor = 0x0000003e;
                    break;
                case 2:
                    xor = 0x00000026;
                    break;
                case 3:
                    xor = 0x00000014;
                    break;
                default:
                    xor = 0x00000058;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
