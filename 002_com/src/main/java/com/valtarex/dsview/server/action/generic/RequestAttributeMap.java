/*
 * Exposes a servlet request's attributes as a Map. get and put go straight to the request, and
 * entrySet takes a snapshot of the current attribute names, wrapping each in a
 * RequestAttributeEntry. Keys must be Strings, because any other key type fails the cast in get
 * and put.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

class RequestAttributeMap extends AbstractMap
{

    private RequestAttributeMap(HttpServletRequest request)
    {
        this.request = request;
    }

    public Object get(Object key)
    {
        return request.getAttribute((String)key);
    }

    public Object put(Object key, Object value)
    {
        Object oldvalue = get(key);
        request.setAttribute((String)key, value);
        return oldvalue;
    }

    public Set entrySet()
    {
        boolean flag = Handler.w;
        Set set = new HashSet();
        for(Enumeration enumeration = request.getAttributeNames(); enumeration.hasMoreElements();)
        {
            String key = (String)enumeration.nextElement();
            set.add(new RequestAttributeEntry(key, request, null));
            if(flag)
                break;
        }

        // The returned set cannot be added to or removed from, yet each entry's setValue still
        // writes through to the request.
        return Collections.unmodifiableSet(set);
    }

    RequestAttributeMap(HttpServletRequest request, ConstructorTagD constructortagd)
    {
        this(request);
    }

    private HttpServletRequest request;
}
