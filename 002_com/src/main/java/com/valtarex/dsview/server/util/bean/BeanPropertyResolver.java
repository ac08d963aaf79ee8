/*
 * Resolves a property path on a bean by splitting the path with the regex in STRINGS[2] and
 * calling one getter per segment; each result becomes the bean for the next segment. The getters
 * that findGetter finds are cached per path string in methodCache, and the split segments are
 * cached in pathCache, with both maps guarded by methodCache's lock. If any segment has no getter,
 * CachingBeanWrapper.getNotFoundMethod() is stored in slot 0, and later calls for that path return
 * null at once.
 */
package com.valtarex.dsview.server.util.bean;

import com.valtarex.lib.debug.Trace;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class BeanPropertyResolver {
    private Class beanClass;
    private HashMap methodCache = new HashMap();
    private HashMap pathCache = new HashMap();

    public BeanPropertyResolver(Class c) {
        Trace.logInfo(BeanPropertyResolver.STRINGS[0], BeanPropertyResolver.STRINGS[1]+c.getName());
        beanClass = c;
    }

    public Object get(Object bean, String propertyPath) {
        boolean newEntry;
        Method methods[];
        String pathParts[];
        // Both maps are read under one lock, so the methods and parts fetched belong to the same
        // cached path.
        synchronized(methodCache) {
            methods = (Method[])methodCache.get(propertyPath);
            pathParts = (String[])pathCache.get(propertyPath);
        }
        // No cached parts means the path is new, so it is split now and gets an empty method array
        // that the loop fills.
        if(pathParts == null) {
            newEntry = true;
            pathParts = propertyPath.split(BeanPropertyResolver.STRINGS[2]);
            methods = new Method[pathParts.length];
        } else {
            newEntry = false;
        }
        if(methods[0] == CachingBeanWrapper.getNotFoundMethod()) return null;

        // A null intermediate value stops the walk, and the whole path resolves to null.
        for(int i = 0; i < methods.length && bean != null; i++) {
            Method method = methods[i];
            if(method == null) {
                // The lookup uses the runtime class of the current bean, and the method found is
                // stored in the array, which is shared with later calls on the same path.
                method = findGetter(bean.getClass(), pathParts[i]);
                if(method == null) {
                    methods[0] = CachingBeanWrapper.getNotFoundMethod();
                    bean = null;
                    break;
                }
                methods[i] = method;
            }
            try {
                // A Map fallback is called with the segment itself as the key.
                if(method == CachingBeanWrapper.getMapGetMethod()) {
                    bean = method.invoke(bean, new Object[] {
                        pathParts[i]
                    });
                } else
                if(method.getParameterTypes().length == 1) {
                    // A one-parameter getter is not called here; the bean and the method are
                    // wrapped in a MethodInvocation, which becomes the value for the next step.
                    bean = new MethodInvocation(bean, method);
                } else {
                    bean = method.invoke(bean, null);
                }
            } catch(Exception e) {
                // Any failure while invoking makes the result null instead of propagating.
                bean = null;
            }
        }

        // Cached arrays were already filled in place, so only a newly split path needs storing.
        if(newEntry) {
            synchronized(methodCache) {
                methodCache.put(propertyPath, methods);
                pathCache.put(propertyPath, pathParts);
            }
        }
        return bean;
    }

    /**
     * Scans public, non-static methods named STRINGS[3] or STRINGS[6] followed by the capitalized
     * property name that take no parameters or parameters accepted by acceptsParameterTypes. Once
     * a match exists, candidates with more parameters are skipped, and a later match with equal or
     * fewer parameters replaces it. Returns null when nothing matches and type is not a Map.
     */
    private final Method findGetter(Class type, String propertyName) {
        Trace.logInfo(BeanPropertyResolver.STRINGS[5], BeanPropertyResolver.STRINGS[4]+type.getName()+" "+propertyName);
        // propertyName must be non-empty; "size" becomes "Size".
        String capitalized = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        Method method = null;
        Method candidates[] = type.getMethods();
        for(int i = 0; i < candidates.length; i++) {
            Method candidate = candidates[i];
            if(!Modifier.isPublic(candidate.getModifiers()) || Modifier.isStatic(candidate.getModifiers())) continue;
            Class parameterTypes[] = candidate.getParameterTypes();
            if(method != null && parameterTypes.length > method.getParameterTypes().length) continue;
            String name = candidate.getName();
            if(name.equals(BeanPropertyResolver.STRINGS[3] + capitalized) && (parameterTypes.length == 0 || CachingBeanWrapper.acceptsParameterTypes(parameterTypes))) {
                method = candidate;
                continue;
            }
            if(name.equals(BeanPropertyResolver.STRINGS[6] + capitalized) && (parameterTypes.length == 0 || CachingBeanWrapper.acceptsParameterTypes(parameterTypes))) {
                method = candidate;
            }
        }

        // A Map without a matching getter is read through its get method using the segment as the
        // key.
        if(method == null && Map.class.isAssignableFrom(type)) {
            method = CachingBeanWrapper.getMapGetMethod();
        }
        return method;
    }

    // Decodes an entry of the obfuscated string table
    private static char[] prepare(String s) {
        // A char array shorter than two has its first char XORed with a fixed constant; longer
        // input passes through unchanged.
        char chars[] = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x3d);
        }
        return chars;
    }

    /**
     * XORs each char with one of five key chars chosen by index mod 5, then returns the interned
     * result.
     */
    private static String decode(char chars[]) {
        int length = chars.length;
        for(int i = 0; i < length; i++) {
            char key;
            switch(i%5) {
                case 0:
                    key = 'y';
                    break;

                case 1:
                    key = 'o';
                    break;

                case 2:
                    key = '3';
                    break;

                case 3:
                    key = '*';
                    break;

                default:
                    key = '=';
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Built once at class load: entries 0, 1, 4 and 5 feed Trace.logInfo, entry 2 is the
     * path-split regex, and entries 3 and 6 are the getter-name prefixes.
     */
    private static final String STRINGS[] = {
        decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };

}
