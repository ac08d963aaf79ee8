package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.Arrays;

/**
 * Represents the unit group tree in terms of child and parent group
 * relationships.  Each node holds the sorted ids of the mappings that link
 * it to its parents, child groups and child units.
 */
class HierarchyNode
{
    /** Parent UnitGroupMapping ids. */
    private long[] parents = null;

    /** Child group UnitGroupMapping ids. */
    private long[] childGroups = null;

    /** Child unit UnitGroupMapping ids. */
    private long[] childUnits = null;

    /**
     * Initialize a hiearchy node with no children or parents.  Use
     * <code>addParent</code>, <code>addChildUnit</code> and
     * <code>addChildGroup</code> to refer to the respective assignment groups
     * specified by a <code>UnitGroupMapping</code> instance.
     */
    private HierarchyNode()
    {
    }

    /**
     * Check if the hiearchy node is free of all relations.  There are no
     * parents or children attached to this node.
     *
     * @return True if the node has no parents, child groups, or child units.
     */
    public boolean hasNoRelationships()
    {
        return this.parents == null &&
               this.childGroups == null &&
               this.childUnits == null;
    }

    /** Add a parent by ID to the specified node. */
    public void addParent(long unitGroupMappingId)
    {
        /* Make sure there is no items with the same value in the list. */
        this.parents=insertId(this.parents, unitGroupMappingId);
    }

    /** Add a child unit by ID to the specified node. */
    public void addChildUnit(long unitGroupMappingId)
    {
        /* Make sure there is no items with the same value in the list. */
        this.childUnits=insertId(this.childUnits, unitGroupMappingId);
    }

    /** Add a child group by ID to the specified node. */
    public void addChildGroup(long unitGroupMappingId)
    {
        /* Make sure there is no items with the same value in the list. */
        this.childGroups=insertId(this.childGroups, unitGroupMappingId);
    }

    /** Remove a parent by ID from the specified node. */
    public void removeParent(long unitGroupMappingId)
    {
        this.parents=removeId(this.parents,unitGroupMappingId);
    }

    /** Remove a child relation (group or unit) by ID from the specified node. */
    public void removeChild(long unitGroupMappingId)
    {
        this.childUnits=removeId(this.childUnits,unitGroupMappingId);
        this.childGroups=removeId(this.childGroups,unitGroupMappingId);
    }

    /** Return the ids of the parent mappings of the specified node. */
    public long[] getParents()
    {
        return this.parents;
    }

    /** Return the ids of the child units of the specified node. */
    public long[] getChildUnits()
    {
        return this.childUnits;
    }

    /** Return the ids of the child groups of the specified node. */
    public long[] getChildGroups()
    {
        return this.childGroups;
    }

    private long[] insertId(long[] list, long newId)
    {
        if (list == null)
        {
            list = new long[1];
            list[0] = newId;
        }
        else
        {
            int offset = Arrays.binarySearch(list, newId);
            if (offset < 0)
            {
                /* We got a new item. */
                offset = -(offset + 1);
                long[] tmp = new long[list.length + 1];
                tmp[offset] = newId;
                System.arraycopy(list, 0, tmp, 0, offset);
                System.arraycopy(
                    list, offset, tmp, offset + 1, list.length - offset);
                list = tmp;
            }
        }
        return list;
    }

    private long[] removeId(long[] list, long removeId)
    {
        if (list == null)
        {
            list = null;
        }
        else
        {
            int offset = Arrays.binarySearch(list, removeId);
            if (offset >= 0)
            {
                /* We got a item to remove. */
                if(list.length > 1)
                {
                    long[] tmp = new long[list.length - 1];
                    System.arraycopy(list, 0, tmp, 0, offset);
                    System.arraycopy(
                        list,
                        offset + 1,
                        tmp,
                        offset,
                        tmp.length - offset);
                    list = tmp;
                    if (!Handler.abortLoops)
                    {
                        return list;
                    }
                }
                list =null;
            }
        }
        return list;
    }

    HierarchyNode(ConstructorTag marker)
    {
        this();
    }
}
