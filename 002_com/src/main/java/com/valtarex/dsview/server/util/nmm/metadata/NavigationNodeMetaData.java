/*
 * Builds a navigation node and its whole subtree from an XML element at construction time, passing
 * each child the same key and a longer path. The deck reference stays a plain id until
 * resolveMetaDataReferences looks it up among the add-on's decks. Resolution then continues
 * depth-first through the children, so the node and the subtree beneath it are checked in one
 * call. setId, key and path stay mutable after construction, while the rest is fixed.
 */
package com.valtarex.dsview.server.util.nmm.metadata;

import com.valtarex.dsview.server.service.nmm.NmmAddOn;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node of an NMM's navigation tree: its id, its label (a text, or a resource
 * key when labelIsAResource is "true"), the deck it opens (attributes of its
 * XML element) and its child nodes (child elements).
 */
public class NavigationNodeMetaData implements MetaDataReferenceResolver
{
    private final String id;
    private final String label;
    private final boolean labelIsAResource;
    private final String deckId;
    private final List children = new ArrayList();
    /**
     * Never set by the constructor; it stays null until setSetId is called.
     */
    private String setId;
    private String key;
    private String path;
    /**
     * Null until resolveMetaDataReferences runs, and stays null for a node without a deck.
     */
    private DeckMetaData deckMetaData;

    public NavigationNodeMetaData(Element element, String key, String basePath)
    {
        this.key = key;
        this.id = element.getAttribute("id");
        this.label = element.getAttribute("label");
        // Only "true", in any case, sets the flag. An absent attribute reads as "", which gives
        // false.
        this.labelIsAResource = Boolean.valueOf(element.getAttribute("labelIsAResource")).booleanValue();
        String deck = element.getAttribute("deckId");
        // An absent attribute reads as ""; mapping it to null is what makes resolution skip the
        // deck lookup.
        this.deckId = deck.length() == 0 ? null : deck;
        // The path is the parent's path plus the parent's id.
        this.path = basePath;
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            if (node instanceof Element)
            {
                // Ids are joined without a separator. With basePath "" a root "a" has path "", its
                // child "b" has path "a", and b's child has path "ab". The whole subtree gets this
                // node's key, and a later setKey changes only this node.
                children.add(new NavigationNodeMetaData((Element) node, key, basePath + id));
            }
        }
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public boolean isLabelIsAResource()
    {
        return labelIsAResource;
    }

    public String getDeckId()
    {
        return deckId;
    }

    /** @return the child nodes, NavigationNodeMetaData each */
    public List getChildren()
    {
        // The live list is returned, so changes to it change the tree.
        return children;
    }

    /** @return the deck the node opens, once references are resolved; null if none */
    public DeckMetaData getDeckMetaData()
    {
        return deckMetaData;
    }

    public String getSetId()
    {
        return setId;
    }

    public void setSetId(String setId)
    {
        this.setId = setId;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    /** Finds the node's deck among the add-on's decks, then resolves the children. */
    public void resolveMetaDataReferences(NmmAddOn nmmAddOn) throws ExceptionConstructorFailed
    {
        if (deckId != null)
        {
            // Decks are fetched again for each node that names one.
            DecksMetaData decks = (DecksMetaData) nmmAddOn.getXmlDataObject(NmmAddOn.XML_DATA_TYPE_DECKS);
            deckMetaData = decks == null ? null : decks.getChild(deckId);
            if (deckMetaData == null)
            {
                // Both a missing deck set and an unknown deck id fail here, naming the node and
                // the deck id.
                throw new ExceptionConstructorFailed(id + ": " + deckId);
            }
        }
        // Runs after this node's own lookup, so a failure here stops the children from being
        // resolved.
        MetaDataReferenceResolverHelper.resolveMetaDataReferences(nmmAddOn, children);
    }
}
