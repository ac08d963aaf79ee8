package com.valtarex.dsview.server.util.bean;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtilsBean;

/**
 * Copies the properties of one bean onto another, leaving out those whose value is null.
 */
public class NonNullBeanUtilsBean extends BeanUtilsBean {
    private final Set names;

    private NonNullBeanUtilsBean(Set names) {
        this.names = names;
    }

    public static void copyNonNullProperties(Object dest, Object orig)
        throws IllegalAccessException, InvocationTargetException {
        new NonNullBeanUtilsBean(null).copyProperties(dest, orig);
    }

    /**
     * As {@link #copyNonNullProperties(Object, Object)}, for the properties named in the set alone.
     */
    public static void copyNonNullProperties(Object dest, Object orig, Set names)
        throws IllegalAccessException, InvocationTargetException {
        new NonNullBeanUtilsBean(names).copyProperties(dest, orig);
    }

    @Override
    public void copyProperty(Object dest, String name, Object value)
        throws IllegalAccessException, InvocationTargetException {
        if (value == null || (names != null && !names.contains(name))) return;
        super.copyProperty(dest, name, value);
    }
}
