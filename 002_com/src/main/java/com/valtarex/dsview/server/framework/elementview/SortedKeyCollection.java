/*
 * Read-only collection of a node's child keys ordered by child label, built once in the
 * constructor. Child entries are gathered, with excluded ones dropped when the node has
 * exclusions, then sorted with LabelComparator and replaced by their keys. Later changes to the
 * node's children are not reflected.
 */
package com.valtarex.dsview.server.framework.elementview;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

class SortedKeyCollection extends AbstractCollection {
    private List entries = new ArrayList();
    final BasicElementViewNode node;

    private SortedKeyCollection(BasicElementViewNode node)
    {
        // With Handler.breakLoops set, the filter loop stops after one entry, all children are
        // then added, and only the first sorted entry becomes its key.
        boolean breakLoops = Handler.breakLoops;
    	this.node = node;
        if (BasicElementViewNode.hasExclusions(node))
        {
            Iterator it = BasicElementViewNode.childrenOf(node).entrySet().iterator();
            do
            {
                if (!it.hasNext())
                    break;
                java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
                if (!BasicElementViewNode.isExcluded((ElementViewNode)entry.getValue()))
                    entries.add(entry);
                if (breakLoops)
                    break;
            } while (true);
            if (breakLoops)
                entries.addAll(BasicElementViewNode.childrenOf(node).entrySet());
        } else
        {
            entries.addAll(BasicElementViewNode.childrenOf(node).entrySet());
        }
        // Sorting must come before the key replacement below, since LabelComparator reads node
        // values from the entries.
        Collections.sort(entries, new LabelComparator(this, node));
        // replace each sorted entry by its key
        ListIterator it = entries.listIterator();
        while (it.hasNext())
        {
            it.set(((java.util.Map.Entry)it.next()).getKey());
            if (breakLoops)
                break;
        }
    }

    public Iterator iterator()
    {
        // Wrapped as unmodifiable so callers cannot remove keys through the iterator.
        return Collections.unmodifiableCollection(entries).iterator();
    }

    public int size()
    {
        return entries.size();
    }

    SortedKeyCollection(BasicElementViewNode basicelementviewnode, AccessMarker accessmarker)
    {
        this(basicelementviewnode);
    }
}
