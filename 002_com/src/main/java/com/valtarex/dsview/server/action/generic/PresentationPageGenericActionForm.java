/*
 * Struts dynamic form whose properties are declared lazily: any name written through set is
 * registered in a LazyDynaClass, and its value is stored in one HashMap, so pages can post
 * arbitrary field names. The keyed and indexed setters create a Map or List value on first use.
 * The matching getters return null when the property or element is absent rather than failing.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.LazyDynaClass;
import org.apache.struts.action.DynaActionForm;

public class PresentationPageGenericActionForm extends DynaActionForm
{
    private LazyDynaClass _dynaClass;
    private Map _values;

    public PresentationPageGenericActionForm()
    {
        // Starts with no declared properties; each one is added the first time it is set.
        _dynaClass = new LazyDynaClass();
        _values = new HashMap();
    }

    public Map getMap()
    {
        return _values;
    }

    public void set(String name, String key, Object value)
    {
        if( !_dynaClass.isDynaProperty(name) )
            _dynaClass.add(name, java.util.Map.class);
        // Casts whatever is already stored, so a name that already holds a List or String throws
        // ClassCastException here.
        Map map = (Map)get(name);
        if( map == null )
        {
            // Stored through set(name, map) so that the new map is kept in _values before the key
            // is put into it.
            map = new HashMap();
            set(name, map);
        }
        map.put(key, value);
    }

    public void set(String name, int index, Object value)
    {
        boolean flag = Handler.w;
        if( !_dynaClass.isDynaProperty(name) )
            _dynaClass.add(name, java.util.List.class);
        List list = (List)get(name);
        if( list == null )
        {
            list = new ArrayList();
            set(name, list);
        }
        // Pads with nulls until index is valid; for example, an empty list and index 2 get three
        // nulls, and the last one is then replaced by value.
        while( list.size() <= index )
        {
            list.add(null);
            if( flag )
                break;
        }
        list.set(index, value);
    }

    public void set(String name, Object value)
    {
        // Only undeclared names have their type chosen from the value: List, Map, or String for
        // anything else.
        if( !_dynaClass.isDynaProperty(name) )
        {
            if( value instanceof List )
            {
                _dynaClass.add(name, List.class);
                boolean flag = Handler.w;
                if( !flag )
                {
                    _values.put(name, value);
                    return;
                }
            }
            if( value instanceof Map)
            {
                _dynaClass.add(name, Map.class);
                boolean flag1 = Handler.w;
                if( !flag1 )
                {
                    _values.put(name, value);
                    return;
                }
            }
            // A null value for an undeclared name is dropped, so nothing is declared and nothing
            // is stored.
            if( value == null )
                return;
            // Any other non-null value declares the property as String, even when the value is not
            // a String.
            _dynaClass.add(name, String.class);
        }
        // Names that are already declared skip the type checks and simply overwrite the stored
        // value, including with null.
        _values.put(name, value);
    }

    public Object get(String name)
    {
        return _values.get(name);
    }

    public Object get(String name, int index)
    {
        Object ret = get(name);
        if( ret == null )
        {
            ret = null;
        } else
        {
            List list = (List)ret;
            // An index past the end yields null instead of throwing, but a negative index still
            // reaches list.get and throws.
            if( list.size() > index )
                ret = list.get(index);
            else
                ret = null;
        }
        return ret;
    }

    public Object get(String name, String key)
    {
        Object ret = get(name);
        if( ret == null )
            ret = null;
        else
            ret = ((Map)ret).get(key);
        return ret;
    }

    public void remove(String name, String key)
    {
        Object ret = get(name);
        // Nothing to remove when the property was never set.
        if( ret == null )
            return;
        ((Map)ret).remove(key);
    }

    public DynaClass getDynaClass()
    {
        return _dynaClass;
    }

    public boolean contains(String name, String key)
    {
        boolean ret = false;
        Object obj = get(name);
        if( obj == null )
            ret = false;
        else
            ret = ((Map)obj).containsKey(key);
        return ret;
    }
}
