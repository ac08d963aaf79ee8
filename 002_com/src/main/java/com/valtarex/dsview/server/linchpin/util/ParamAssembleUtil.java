/*
 * Groups a request's parameters named like list[index].property by their index and makes one bean
 * of the given type per index. Each matching parameter value is copied onto its bean's property
 * through BeanUtils, and the beans are returned sorted by index.
 */
package com.valtarex.dsview.server.linchpin.util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Builds the beans of a list that a merge page posts as indexed parameters, e.g. list[0].oid=5 and
 * list[0].name=a give one bean with oid 5 and name a; the beans come in the order of their index.
 */
public class ParamAssembleUtil {

    public static <T> List<T> assembleParam(HttpServletRequest request, Class<T> type, String listName)
            throws IllegalAccessException, InvocationTargetException, InstantiationException,
            NoSuchMethodException {
        // The list name is quoted so that characters such as dots in it match literally. The whole
        // parameter name must match, so names like list[0].a.b or list[x].a are ignored.
        Pattern parameter = Pattern.compile(Pattern.quote(listName) + "\\[(\\d+)\\]\\.(\\w+)");
        // A TreeMap keeps the indices sorted, so list[2] and list[0] give beans in the order 0, 2;
        // a missing index 1 leaves no gap or empty bean.
        Map<Integer, T> beans = new TreeMap<Integer, T>();
        for (Enumeration<?> names = request.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            Matcher matcher = parameter.matcher(name);
            if (matcher.matches()) {
                // A digit run too long for an int makes Integer.valueOf throw
                // NumberFormatException.
                Integer index = Integer.valueOf(matcher.group(1));
                T bean = beans.get(index);
                if (bean == null) {
                    // The type needs a public no-argument constructor; without one, getConstructor
                    // throws NoSuchMethodException.
                    bean = type.getConstructor().newInstance();
                    beans.put(index, bean);
                }
                // getParameter gives only the first value of a repeated parameter, and BeanUtils
                // converts that string to the property's type.
                BeanUtils.setProperty(bean, matcher.group(2), request.getParameter(name));
            }
        }
        return new ArrayList<T>(beans.values());
    }
}
