package com.valtarex.dsview.server.util.bean;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * A getter with one parameter bound to its bean, read as a map: the next part of a
 * property path is handed to the getter as its argument.
 */
class MethodInvocation extends AbstractMap<Object, Object> {
    private final Object bean;
    private final Method method;

    public MethodInvocation(Object bean, Method method) {
        this.bean = bean;
        this.method = method;
    }

    @Override
    public Object get(Object key) {
        try {
            return method.invoke(bean, new Object[] { key });
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }
}
