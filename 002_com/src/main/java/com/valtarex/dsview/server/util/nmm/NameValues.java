package com.valtarex.dsview.server.util.nmm;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values, iterated as {@link NameValueEntry} items.
 */
public class NameValues
{
    private final Map values = new LinkedHashMap();

    static Map getValueMap(NameValues nameValues)
    {
        return nameValues.values;
    }

    public Iterator iterator()
    {
        return new NameValuesIterator(this, values);
    }
}
