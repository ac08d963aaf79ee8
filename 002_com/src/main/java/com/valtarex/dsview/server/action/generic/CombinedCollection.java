/*
 * Presents two collections as one without copying them: size adds both sizes, and iteration yields
 * all of the first and then all of the second through ChainedCollectionIterator, so an element
 * held by both is counted and yielded twice.
 */
package com.valtarex.dsview.server.action.generic;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

class CombinedCollection extends AbstractCollection
{

    private CombinedCollection(Collection first, Collection second)
    {
        this.first = first;
        this.second = second;
    }

    public int size()
    {
        return first.size() + second.size();
    }

    public Iterator iterator()
    {
        Collection collections[] = {
            first, second
        };
        return new ChainedCollectionIterator(collections, null);
    }

    CombinedCollection(Collection first, Collection second, ConstructorTagA constructortaga)
    {
        this(first, second);
    }

    private Collection first;
    private Collection second;
}
