/*
 * Presents two sets as one, reporting the sum of their sizes and iterating every element of the
 * first set and then the second through a chained iterator.
 */
package com.valtarex.dsview.server.action.generic;

class UnionSet extends java.util.AbstractSet
{
    private java.util.Set first;
    private java.util.Set second;

    private UnionSet(java.util.Set first, java.util.Set second)
    {
        this.first = first;
        this.second = second;
    }

    public int size()
    {
        return first.size() + second.size();
    }

    public java.util.Iterator iterator()
    {
        return new ChainedCollectionIterator(new java.util.Collection[] {first, second}, null);
    }

    /**
     * Package-visible way to reach the private constructor; the tag argument is ignored.
     */
    UnionSet(java.util.Set first, java.util.Set second, ConstructorTagA tag)
    {
        this(first, second);
    }

}
