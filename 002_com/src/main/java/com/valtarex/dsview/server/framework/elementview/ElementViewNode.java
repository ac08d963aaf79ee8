/*
 * Declares one node of a navigable tree: callers list child names, step down with getChild, and
 * read the node's label, all per language, plus the view it shows.
 */
package com.valtarex.dsview.server.framework.elementview;

import java.util.Collection;

/**
 * A node of the element view tree: its children by name and the view it shows, if any.
 */
public interface ElementViewNode
{
    Collection getChildNames(String language);

    /** @return the named child, or null */
    ElementViewNode getChild(String elementViewId, String language);

    /** @return the view of this node, or null when it only groups others */
    ElementView getElementView();

    String getLabel(String language);
}
