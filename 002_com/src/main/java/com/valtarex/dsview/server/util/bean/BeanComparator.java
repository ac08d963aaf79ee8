/*
 * Orders CachingBeanWrapper objects by a comma-separated list of property names, each optionally
 * prefixed with '-' for descending or '+' for ascending. compare reads each property from both
 * wrappers with get, in list order, and returns the first nonzero result, negated for descending
 * keys. Nulls sort first. Same-class non-String Comparable values compare directly; other values
 * compare through getCollationObject.
 */
package com.valtarex.dsview.server.util.bean;

import java.util.Comparator;

public class BeanComparator implements Comparator {
    private String[] propertyNames;
    private boolean[] ascending;

    /**
     * Class constructor
     * @param propertyNamesWithDirections property name with directions. It contains a comma separated list of property names
     * with optional direction prefixes ('-' for descending, '+' for ascending).
     */
    public BeanComparator(String propertyNamesWithDirections) {
        // The spec is not trimmed, so spaces stay part of a name. For example "-name,+size,date"
        // gives names name, size, date with ascending false, true, true.
        String[] s=propertyNamesWithDirections.split(",");
        propertyNames = new String[s.length];
        ascending = new boolean[s.length];
        for(int i=0; i<s.length; i++) {
            String name=s[i];
            if (name.charAt(0)=='-') {
                propertyNames[i] = name.substring(1);
                ascending[i] = false;
            } else if (name.charAt(0)=='+') {
                propertyNames[i] = name.substring(1);
                ascending[i] = true;
            } else {
                propertyNames[i] = name;
                ascending[i] = true;
            }
        }
    }

    private int compareValues(Object v1, Object v2) {
        // Null sorts before any value and equals another null.
        if (v1==null) return v2==null ? 0 : -1;
        if (v2==null) return 1;
        // v1 must implement Comparable or this cast throws ClassCastException.
        Comparable c1=(Comparable)v1;
        return c1.compareTo(v2);
    }    

    @Override
    public int compare(Object o1, Object o2) {
        CachingBeanWrapper b1=(CachingBeanWrapper)o1;
        CachingBeanWrapper b2=(CachingBeanWrapper)o2;
        for(int i=0; i<propertyNames.length; i++) {
            String propertyName=propertyNames[i];
            int result;
            Object v1=b1.get(propertyName);
            Object v2=b2.get(propertyName);
            if (v1==null || v2==null || (v1.getClass()==v2.getClass() && v1 instanceof Comparable && v1.getClass()!=String.class)) {
                result = compareValues(v1,v2);
            } else {
                // Strings and values of different types are compared through their collation objects
                result = compareValues(b1.getCollationObject(propertyName), b2.getCollationObject(propertyName));                
            }
            // A descending key flips the sign, so 3 becomes -3.
            if (result!=0) return ascending[i] ? result : -result;
        }
        // Every key was equal.
        return 0;
    }
}
