/*
 * Implements a tree node whose children sit in a map that package code fills through childrenOf
 * and reads back by id. The label is looked up in the DSViewI18n resource bundle, a leaf reports
 * no child names whatever its map holds, and the static helpers let package code check which
 * children are hidden for not being browseable.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * A node of the element view tree with a fixed set of children. Its name is the resource
 * key of its label; children that are not browseable are left out of its child names,
 * which come sorted by label.
 */
public class BasicElementViewNode implements ElementViewNode
{
    private final String name;
    private final boolean browseable;
    private final ElementView view;
    private final boolean leaf;
    /**
     * Empty after construction; childrenOf is the only way it is handed out for filling, keyed by
     * the id that getChild takes.
     */
    private final Map children = new HashMap();

    public BasicElementViewNode(String name, boolean browseable, ElementView view, boolean leaf)
    {
        this.name = name;
        this.browseable = browseable;
        this.view = view;
        this.leaf = leaf;
    }

    @Override
    public Collection getChildNames(String language)
    {
        if(leaf)
            return Collections.EMPTY_LIST;
        return new SortedKeyCollection(this, null);
    }

    @Override
    public ElementViewNode getChild(String elementViewId, String language)
    {
        // Null for an unknown id; the language plays no part.
        return (ElementViewNode)children.get(elementViewId);
    }

    @Override
    public ElementView getElementView()
    {
        return view;
    }

    @Override
    public String getLabel(String language)
    {
        try
        {
            return DSViewI18n.getResourceBundle().getString(name);
        }
        catch(MissingResourceException e)
        {
            // A key missing from the bundle shows as the raw key rather than failing.
            return name;
        }
    }

    static boolean hasExclusions(BasicElementViewNode node)
    {
        for(java.util.Iterator it = node.children.values().iterator(); it.hasNext();)
            if(isExcluded((ElementViewNode)it.next()))
                return true;
        return false;
    }

    static Map childrenOf(BasicElementViewNode node)
    {
        return node.children;
    }

    static boolean isExcluded(ElementViewNode node)
    {
        // Any other ElementViewNode type counts as never excluded.
        return node instanceof BasicElementViewNode && !((BasicElementViewNode)node).browseable;
    }
}
