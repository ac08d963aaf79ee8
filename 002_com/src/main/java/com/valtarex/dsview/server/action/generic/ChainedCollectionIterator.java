/*
 * Walks an array of collections in order, yielding every element of each in turn and skipping
 * empty ones; hasNext moves to the next collection's iterator whenever the current one is
 * exhausted.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Collection;
import java.util.Iterator;

class ChainedCollectionIterator
     implements Iterator
{

    public void remove()
    {
        lastIterator.remove();
    }

    public Object next()
    {
        // Called first so that currentIterator is set and moved past empty collections before next
        // is taken from it.
        hasNext();
        // Kept apart from currentIterator because a later hasNext may switch collections, yet
        // remove must still reach the iterator that returned this element.
        lastIterator = currentIterator;
        return currentIterator.next();
    }

    public boolean hasNext()
    {
        boolean flag = Handler.w;
        for(; currentIterator == null || !currentIterator.hasNext();)
        {
            if(index == collections.length)
                return false;
            currentIterator = collections[index++].iterator();
            if(flag)
                break;
        }

        return true;
    }

    private ChainedCollectionIterator(Collection acollection[])
    {
        index = 0;
        collections = acollection;
    }

    ChainedCollectionIterator(Collection acollection[], ConstructorTagA constructortaga)
    {
        this(acollection);
    }

    private int index;
    private Collection collections[];
    private Iterator lastIterator;
    private Iterator currentIterator;
}
