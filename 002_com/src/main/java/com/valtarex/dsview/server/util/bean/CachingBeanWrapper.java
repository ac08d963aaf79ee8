package com.valtarex.dsview.server.util.bean;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads a bean's properties as a map, by property path ("unit.name"), and keeps the
 * values read (and their collation keys) until another bean is set. The getters of
 * each bean class are looked up once.
 */
public class CachingBeanWrapper extends AbstractMap<Object, Object> {
    private static final Map resolvers = new HashMap();
    private static Method notFoundMethod;
    private static Method mapGetMethod;

    static {
        try {
            notFoundMethod = Object.class.getMethod("toString");
            mapGetMethod = Map.class.getMethod("get", Object.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object bean;
    private final Collator collator;
    private final HashMap values = new HashMap();
    private final HashMap collationObjects = new HashMap();

    public CachingBeanWrapper(Object bean, Collator collator) {
        this.bean = bean;
        this.collator = collator;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
        values.clear();
        collationObjects.clear();
    }

    public Collator getCollator() {
        return collator;
    }

    @Override
    public Object get(Object key) {
        if (bean == null || key == null) return null;
        if (values.containsKey(key)) return values.get(key);
        Object value = getResolver(bean.getClass()).get(bean, key.toString());
        values.put(key, value);
        return value;
    }

    /**
     * Returns the value of a property in a form that sorts by the collator: a
     * collation key for text, the value itself for other comparable values.
     */
    public Object getCollationObject(Object key) {
        if (collationObjects.containsKey(key)) return collationObjects.get(key);
        Object value = get(key);
        Object result;
        if (value != null && !(value instanceof String) && value instanceof Comparable) {
            result = value;
        } else {
            String text = value == null ? "" : value.toString();
            result = collator == null ? text : collator.getCollationKey(text);
        }
        collationObjects.put(key, result);
        return result;
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return values.entrySet();
    }

    private static BeanPropertyResolver getResolver(Class type) {
        synchronized (resolvers) {
            BeanPropertyResolver resolver = (BeanPropertyResolver) resolvers.get(type);
            if (resolver == null) {
                resolver = new BeanPropertyResolver(type);
                resolvers.put(type, resolver);
            }
            return resolver;
        }
    }

    /** Marks a property path whose getter was not found. */
    static Method getNotFoundMethod() {
        return notFoundMethod;
    }

    /** Map.get, the getter of a map's entries. */
    static Method getMapGetMethod() {
        return mapGetMethod;
    }

    /** Whether a getter with these parameters takes the next part of a path as its argument. */
    static boolean acceptsParameterTypes(Class[] parameterTypes) {
        return parameterTypes.length == 1
            && (parameterTypes[0] == String.class || parameterTypes[0] == Object.class);
    }
}
