/*
 * Shows the executor's property values as a set of map entries. The iterator makes one
 * PropertyEntry for each name in the live values map, and the size is that map's size, so both
 * follow whatever card the executor shows at the time of the call.
 */
package com.valtarex.dsview.server.nmms.presentation;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The properties of a deck's current card as map entries, read and written through to the deck executor.
 */
class DeckEntrySet extends AbstractSet
{
    final DeckExecutorImpl executor;

    DeckEntrySet(DeckExecutorImpl executor)
    {
        this.executor = executor;
    }

    @Override
    public Iterator iterator()
    {
        List entries = new ArrayList();
        for (Iterator i = DeckExecutorImpl.propertyValues(executor).keySet().iterator(); i.hasNext();)
        {
            // The entries are collected before the iterator is returned, so it walks the names as
            // they stood when it was made, in the order the values map keeps.
            entries.add(new PropertyEntry(this, i.next(), null));
        }
        return entries.iterator();
    }

    @Override
    public int size()
    {
        return DeckExecutorImpl.propertyValues(executor).size();
    }
}
