/*
 * A Map.Entry that holds no key or value of its own, only an index into the key and value arrays
 * ExpandableMap exposes. getKey, getValue and setValue read or write that slot. Two entries are
 * equal when they share the same owner map instance and index, and hashCode returns the index,
 * which keeps it consistent with equals.
 */
package com.valtarex.dsview.server.amp;

import java.util.Map;

class ExpandableMapEntry implements Map.Entry
{
    private int index;
    private ExpandableMap ownerMap;
    final ExpandableMap enclosingMap;

    public ExpandableMapEntry(ExpandableMap _ownermap, int _index)
    {
        this.enclosingMap = _ownermap;
        this.index = _index;
        this.ownerMap = _ownermap;
    }

    public boolean equals(Object arg0)
    {
        ExpandableMapEntry e = (ExpandableMapEntry) arg0;
        return (index == e.index && ownerMap == e.ownerMap);
    }

    public Object getKey()
    {
        return ExpandableMap.getKeys(enclosingMap)[index];
    }

    public Object getValue()
    {
        return ExpandableMap.getValues(enclosingMap)[index];
    }

    public int hashCode()
    {
        return index;
    }

    public Object setValue(Object arg0)
    {
        Object out = ExpandableMap.getValues(enclosingMap)[index];
        ExpandableMap.getValues(enclosingMap)[index] = arg0;
        return out;
    }

}
