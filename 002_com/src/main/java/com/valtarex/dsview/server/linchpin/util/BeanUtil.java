package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.dsview.server.db.DbBean;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

public class BeanUtil extends BeanUtils {

    /**
     * Copies each property that the source can read and the target can write with a value of that
     * type, but the excluded ones, from one model row to another (e.g. a user of one server's copy
     * to the other's).
     */
    public static void copyProperties(DbBean source, DbBean target, String[] excludes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        List<String> excluded = Arrays.asList(excludes);
        for (PropertyDescriptor property : PropertyUtils.getPropertyDescriptors(source)) {
            String name = property.getName();
            if (excluded.contains(name) || property.getReadMethod() == null) {
                continue;
            }
            PropertyDescriptor targetProperty = PropertyUtils.getPropertyDescriptor(target, name);
            if (targetProperty != null && targetProperty.getWriteMethod() != null
                    && ClassUtils.isAssignable(targetProperty.getPropertyType(), property.getPropertyType())) {
                PropertyUtils.setProperty(target, name, PropertyUtils.getProperty(source, name));
            }
        }
    }
}
