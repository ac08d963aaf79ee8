/*
 * Reads a hidden-links XML element for a named owner into a list of LinkMetaData objects, and also
 * collects those links' connection types. The constructor checks the owner name, then loadLinks
 * walks the element's direct children. It builds one LinkMetaData for each child whose tag matches
 * a fixed name and records that link's connection type. Later, resolveMetaDataReferences passes
 * the links to MetaDataReferenceResolverHelper so each one can check its values against the
 * add-on. The connection-type list is filled only during construction and is read through
 * getConnTypesToHide.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HiddenLinksMetaData implements MetaDataReferenceResolver
{
    // list of links that should be hidden
    private List links;

    // the connection types of the hidden links
    private List connTypesToHide;

    private String ownerName;

	public HiddenLinksMetaData(Element xmlDocumentElement, String ownerName)
		throws ExceptionConstructorFailed
	{
        links = new ArrayList();

        connTypesToHide = new ArrayList();

        this.ownerName = ownerName;

        // An owner name is required because each link is built with it, so a null or empty name
        // fails before any child is parsed.
        if ((this.ownerName == null) || (this.ownerName.length() == 0))
        {
            String strErrorMsg = XmlSyntaxHelper.getMissingDataMsg(xmlDocumentElement, strings[3]);

            DebugHelper.showErrorMsg(strings[2], strErrorMsg);

            throw new ExceptionConstructorFailed(strErrorMsg);
        }

        try
        {
            loadLinks(xmlDocumentElement);
        }
        catch (ExceptionRequestFailed efail)
        {
            // One bad link aborts the whole load: its failure arrives here wrapped as
            // ExceptionRequestFailed and is rewrapped, so callers of the constructor only see
            // ExceptionConstructorFailed.
            String strErrorMsg = XmlSyntaxHelper.getParseErrorMsg(strings[0]);

            DebugHelper.showErrorMsg(strings[1], strErrorMsg, efail);

            throw new ExceptionConstructorFailed(strErrorMsg, efail);
        }
	}

    private void loadLinks(Element xmlDocumentElement)
        throws ExceptionRequestFailed
    {
        NodeList nodelist;
        Node node;
        Element element;
        String strName;

        nodelist = xmlDocumentElement.getChildNodes();

        // Only direct children are visited, and non-element nodes such as whitespace text are
        // skipped. Elements with any other tag are ignored without error.
        for(int i = 0; i < nodelist.getLength(); i++) {
            node = nodelist.item(i);
            if (node instanceof Element) {

                element = (Element)node;

                strName=element.getTagName();

                try
                {
                    if (strName.equals(strings[5]))
                    {
                        // The link reuses this object's owner name, so the constructor's owner
                        // check also covers it.
                        LinkMetaData newLink = new LinkMetaData(element, this.ownerName);

                        links.add(newLink);

                        // get the connection type that will be hidden
                        String conType = newLink.getConnType();

                        try
                        {
                            // keep the connection type, if the link has one
                            if (conType != null)
                            {
                                connTypesToHide.add(conType);
                            }
                        }
                        catch (RuntimeException efail)
                        {
                            // rethrow the exception
                            throw efail;
                        }
                    }
                }
                catch (ExceptionConstructorFailed efail)
                {
                    // The message names the tag of the failing child, and the original exception
                    // is kept as the cause.
                    String strErrorMsg = XmlSyntaxHelper.getParseErrorMsg(strName);

                    DebugHelper.showErrorMsg(strings[4], strErrorMsg);

                    throw new ExceptionRequestFailed(strErrorMsg, efail);
                }
            }
        }
    }

    public List getConnTypesToHide()
    {
        // Returns the internal list itself, so changes a caller makes are seen by this object.
        return connTypesToHide;
    }

	@Override
	public void resolveMetaDataReferences(NmmAddOn nmmAddOn)
            throws ExceptionConstructorFailed
	{
        // iterate over each link to and resolve its meta data references

		List list = new ArrayList();

		// Resolution works on a copy of the link list, and the helper stops at the first link that
		// throws, leaving later links unchecked.
		list.addAll(links);

		MetaDataReferenceResolverHelper.resolveMetaDataReferences(nmmAddOn, list);
	}

    // reverses the XOR encoding of the string constants
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two characters get this extra step, which XORs the first
        // character with a fixed key.
        if (chars.length < 2)
        {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // Each character is XORed with one of five keys chosen by its index modulo 5. For example,
        // index 7 gives 7 % 5 = 2 and key 62, and index 10 wraps back to key 83.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each result the canonical String instance for its text.
        return new String(chars).intern();
    }

    /**
     * Built once when the class is initialised, and its entries are used by index as the link tag
     * name and as labels passed to the error helpers.
     */
    private static final String[] strings = new String[]
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
}
