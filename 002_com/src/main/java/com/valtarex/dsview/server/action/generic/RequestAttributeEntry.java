/*
 * Map entry bound to one request attribute name. getValue reads the attribute live, and setValue
 * writes it back to the request and returns the value held before. RequestAttributeMap.entrySet
 * builds these, so the entries reflect later attribute changes.
 */
package com.valtarex.dsview.server.action.generic;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

class RequestAttributeEntry
     implements Map.Entry
{

    private RequestAttributeEntry(String key, HttpServletRequest request)
    {
        this.key = key;
        this.request = request;
    }

    public Object setValue(Object value)
    {
        Object old = getValue();
        request.setAttribute(key, value);
        return old;
    }

    public Object getValue()
    {
        return request.getAttribute(key);
    }

    public Object getKey()
    {
        return key;
    }

    RequestAttributeEntry(String key, HttpServletRequest request, ConstructorTagD constructortagd)
    {
        this(key, request);
    }

    private HttpServletRequest request;
    private String key;
}
