/*
 * Holds one archive node as a Properties bag plus links up and down the tree. setParent keeps both
 * directions in step: it sets this node's parent and adds the node to that parent's children list,
 * which nothing else fills. Callers read and write the node's data through the property keys
 * below. They set the node type and the removed flag separately, and toString gives the node a
 * readable label.
 */
package com.valtarex.dsview.server.service.importer.dsview2x;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A node of a DSView 2.x archive's tree: an appliance, a port or a group, with its properties, its type, the node
 * it hangs under (none for the top-level node) and the nodes under it. A node that the import leaves out is
 * marked removed.
 */
public class DSView2xNode
{
    /** Plain names of the node properties the archive reader fills; the archive's own are hidden at its callers. */
    public static final String ID_PROPERTY = "id";
    public static final String PARENT_PROPERTY = "parent";
    public static final String TYPE_PROPERTY = "type";
    public static final String NAME_PROPERTY = "name";
    public static final String ADDRESS_PROPERTY = "address";
    public static final String DSVIEW3X_ID_PROPERTY = "dsview3xId";

    /**
     * The constructor stores the caller's Properties object itself, so setProperty writes into
     * that same object and the caller sees each change.
     */
    private final Properties properties;
    private DSView2xNodeType nodeType;
    private DSView2xNode parent;
    /**
     * A raw list of DSView2xNode that only a child's setParent adds to, in the order the children
     * were hung.
     */
    private final List children = new ArrayList();
    private boolean removed;

    public DSView2xNode(Properties properties)
    {
        this.properties = properties;
    }

    public void setProperty(String key, String value)
    {
        properties.setProperty(key, value);
    }

    public String getProperty(String key)
    {
        // Same as the two-argument form with a null default, so a missing key gives null.
        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue)
    {
        return properties.getProperty(key, defaultValue);
    }

    public DSView2xNodeType getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(DSView2xNodeType nodeType)
    {
        this.nodeType = nodeType;
    }

    public DSView2xNode getParent()
    {
        return parent;
    }

    /** Hangs this node under the parent. */
    public void setParent(DSView2xNode parent)
    {
        this.parent = parent;
        parent.children.add(this);
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes items changes the
     * tree.
     */
    public List getChildren()
    {
        return children;
    }

    public boolean isTopLevelNode()
    {
        // True for a node whose setParent was never called, since nothing else sets the parent.
        return parent == null;
    }

    public boolean isRemoved()
    {
        return removed;
    }

    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }

    @Override
    public String toString()
    {
        // Falls back from the name to the id to an empty string. For example, a node with only id
        // "7" prints as "7".
        return getProperty(NAME_PROPERTY, getProperty(ID_PROPERTY, ""));
    }
}
