/*
 * Immutable holder of one navigation node: the constructor fixes the label, whether it is a
 * resource key, the deck id and the child list, and the getters only read them back.
 */
package com.valtarex.dsview.server.util.nmm.pres.info;

import java.util.Collections;
import java.util.List;

/**
 * One node of an NMM's navigation tree as the user may see it: its label (a
 * text, or a resource key of the NMM), the deck it opens and its children.
 */
public class NavigationInfo
{
    private final String label;
    private final boolean labelIsAResource;
    private final String deckId;
    private final List children;

    public NavigationInfo(String label, boolean labelIsAResource, String deckId, List children)
    {
        this.label = label;
        this.labelIsAResource = labelIsAResource;
        this.deckId = deckId;
        // A null child list becomes the shared empty list, which cannot be changed; a given list
        // is kept itself, not copied.
        this.children = children == null ? Collections.EMPTY_LIST : children;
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

    /** @return the child nodes, NavigationInfo each */
    public List getChildren()
    {
        return children;
    }
}
