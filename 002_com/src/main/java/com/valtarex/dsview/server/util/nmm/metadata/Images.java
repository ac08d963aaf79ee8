/*
 * Loads image groups from an XML document into a map from group key to a list of ImageMetaData,
 * and answers lookups against that map. The constructor calls loadImages, which checks the root
 * tag and sends each child element to loadImageGroup. Any unexpected tag or invalid image stops
 * construction with ExceptionConstructorFailed. After construction the map is only read, by
 * getChildren and getChild.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;
import com.valtarex.dsview.server.util.nmm.logging.XmlSyntaxHelper;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Images
{
    /**
     * Maps a group key to its images in document order, and groups with no image elements are
     * never stored.
     */
    private Map imagesByKey;

    public Images(Element xmlDocumentElement)
        throws ExceptionConstructorFailed
    {
        imagesByKey = new HashMap();

        try
        {
            loadImages(xmlDocumentElement);
        }
        catch (ExceptionConstructorFailed efail)
        {
            throw efail;
        }


    }// Images(Element)

    private void loadImages(Element xmlDocumentElement)
        throws ExceptionConstructorFailed
    {
        NodeList nodelist;
        Node node;
        Element element;
        String strName;

        // check the root element of this document
        strName = xmlDocumentElement.getTagName();
        // The root tag must match the expected name, otherwise nothing is loaded and construction
        // fails.
        if (strName.equals(strings[0]))
        {
            // get the list of child nodes
            nodelist = xmlDocumentElement.getChildNodes();

            for(int i = 0; i < nodelist.getLength(); i++)
            {
                node = nodelist.item(i);
                // Text and other non-element nodes between groups are skipped, but every element
                // child must carry the group tag.
                if(node instanceof Element)
                {
                    element=(Element)node;
                    strName=element.getTagName();
                    try
                    {
                        if (strName.equals(strings[4]))
                        {
                            this.loadImageGroup(element);
                        }
                        else
                        {
                            // this is an unknown tag
                            String strErrorMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[1], strName);
                            DebugHelper.showErrorMsg(strings[5], strErrorMsg);
                            throw new ExceptionConstructorFailed(strErrorMsg);
                        }
                    }
                    catch (ExceptionConstructorFailed efail)
                    {
                        throw efail;
                    }
                }// end of if(node instanceof Element)
            }// end of for(int i = 0; i < nodelist.getLength(); i++)
        }
        else
        {
            // unknown root element for this document
            String strErrorMsg = XmlSyntaxHelper.getInvalidTagMsg(strings[3], strName);
            DebugHelper.showErrorMsg(strings[2], strErrorMsg);
            throw new ExceptionConstructorFailed(strErrorMsg);
        }
    }

    /**
     *  Parses information about an image group and saves the results.
     */
    private void loadImageGroup(Element groupElement)
        throws ExceptionConstructorFailed
    {
        List<ImageMetaData> listImages;
        String key;
        NodeList nodelist;
        Node node;

        listImages = new ArrayList<ImageMetaData>();

        // The group key attribute is required because it becomes the map key.
        key = groupElement.getAttribute(strings[8]);
        // Key must be present
        if(key == null || key.length() == 0)
        {
            String strErrorMsg = XmlSyntaxHelper.getInvalidAttributeValueMsg(groupElement, strings[6]);
            DebugHelper.showErrorMsg(strings[7], strErrorMsg);
            throw new ExceptionConstructorFailed(strErrorMsg);
        }

        nodelist = groupElement.getChildNodes();
        // Every element child is treated as an image whatever its tag, and one invalid image
        // throws out of this loop and aborts the whole document.
        for(int i = 0; nodelist != null && i < nodelist.getLength(); i++)
        {
            node = nodelist.item(i);
            if (node instanceof Element)
            {
                ImageMetaData imageMD = new ImageMetaData((Element)node);
                if (imageMD != null)
                    listImages.add(imageMD);
            }
        }// end of for()

        // An empty group is dropped, so getChildren returns null for it just as for an unknown
        // key. A later group with the same key replaces the earlier group's list.
        if (listImages.size() > 0)
            imagesByKey.put(key, listImages);
    }// loadImageGroup

    public List getChildren(String key)
    {
        List list = (List) imagesByKey.get(key);
        // Callers get a read-only view and cannot alter the stored list, while null means there is
        // no such group.
        return (list == null ? null : Collections.unmodifiableList(list));
    }

    public ImageMetaData getChild(String key, String childKey)
    {
        List children = getChildren(key);
        ImageMetaData image = null;
        if(children != null)
        {
            // loop through the children of this parent to find one that matches the child key input
            Iterator itr = children.iterator();
            // The first image whose key equals childKey wins, and later images with the same key
            // are never reached.
            while(itr.hasNext() )
            {
                ImageMetaData metadata = (ImageMetaData)itr.next();
                if(metadata.getKey().equals(childKey) )
                {
                    image = metadata;
                    break;
                }
            }// end of while(itr.hasNext() )

            // check whether we didn't find the image but it's the only one, return it that one
            if(image == null && children.size() == 1)
                image = (ImageMetaData)children.get(0);
        }

        // For example, a group holding a single image keyed a returns that image even for childKey
        // b. With two images and no match, or with an unknown group key, the result is null.
        return image;
    }// end of getChild()

    // reverses the XOR encoding of the string constants
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        // Arrays shorter than two characters have their first character XORed with a fixed key.
        if (chars.length < 2)
        {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // Cycles five keys by index modulo 5: index 0 uses 104, and index 6 gives 6 % 5 = 1 and
        // key 24.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Entries serve by index as the expected root tag, the group tag, the group key attribute name
     * and labels for error messages.
     */
    private static final String[] strings = new String[]
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
}
