/*
 * Reads typed values out of untyped maps by key and checks a map's classification entry against
 * fixed values. Each getter returns the stored value if it has the expected type. Otherwise it
 * falls back to a default, or fails: it passes a message to DebugHelper.showErrorMsg and then
 * throws NmmOperationException with the same text. The classification predicates all go through
 * isExpectedClassification, which compares one string entry of the map with one table entry.
 * mapToString flattens a map into key=value text. Every message fragment, lookup key and
 * classification value is an entry of the static encodedStrings table, which is built once when
 * the class loads and is not written afterwards.
 */
package com.valtarex.dsview.server.util.nmm.mapping;

import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.util.nmm.logging.DebugHelper;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapHelper
{
    /**
     * Built during class initialization: each entry goes through encodeToChars and then
     * decodeToString. Methods refer to entries only by fixed index, and the indexes are not
     * grouped by method (getMapValueAsObject uses 8, 7 and 9), so changing one entry changes
     * whichever methods use that index.
     */
    private static final String[] encodedStrings = new String[] {
        decodeToString(encodeToChars("")), // 0
        decodeToString(encodeToChars("")), // 1
        decodeToString(encodeToChars("")), // 2
        decodeToString(encodeToChars("")), // 3
        decodeToString(encodeToChars("")), // 4
        decodeToString(encodeToChars("")), // 5
        decodeToString(encodeToChars("")), // 6
        decodeToString(encodeToChars("")), // 7
        decodeToString(encodeToChars("")), // 8
        decodeToString(encodeToChars("")), // 9
        decodeToString(encodeToChars("")), // 10
        decodeToString(encodeToChars("")), // 11
        decodeToString(encodeToChars("")), // 12
        decodeToString(encodeToChars("")), // 13
        decodeToString(encodeToChars("")), // 14
        decodeToString(encodeToChars("")), // 15
        decodeToString(encodeToChars("")), // 16
        decodeToString(encodeToChars("")), // 17
        decodeToString(encodeToChars("")), // 18
        decodeToString(encodeToChars("")), // 19
        decodeToString(encodeToChars("")), // 20
        decodeToString(encodeToChars("")), // 21
        decodeToString(encodeToChars("")), // 22
        decodeToString(encodeToChars("")), // 23
        decodeToString(encodeToChars("")), // 24
        decodeToString(encodeToChars("")), // 25
        decodeToString(encodeToChars("")), // 26
        decodeToString(encodeToChars("")), // 27
        decodeToString(encodeToChars("")), // 28
        decodeToString(encodeToChars("")), // 29
        decodeToString(encodeToChars("")), // 30
        decodeToString(encodeToChars("")), // 31
        decodeToString(encodeToChars("")), // 32
        decodeToString(encodeToChars("")), // 33
        decodeToString(encodeToChars("")), // 34
        decodeToString(encodeToChars("")), // 35
        decodeToString(encodeToChars("")), // 36
        decodeToString(encodeToChars("")), // 37
        decodeToString(encodeToChars("")), // 38
        decodeToString(encodeToChars("")), // 39
        decodeToString(encodeToChars("")), // 40
        decodeToString(encodeToChars("")), // 41
        decodeToString(encodeToChars("")), // 42
        decodeToString(encodeToChars("")), // 43
        decodeToString(encodeToChars("")), // 44
        decodeToString(encodeToChars("")), // 45
        decodeToString(encodeToChars("")), // 46
        decodeToString(encodeToChars("")), // 47
        decodeToString(encodeToChars("")), // 48
        decodeToString(encodeToChars("")), // 49
        decodeToString(encodeToChars("")), // 50
        decodeToString(encodeToChars("")), // 51
        decodeToString(encodeToChars("")), // 52
        decodeToString(encodeToChars("")), // 53
        decodeToString(encodeToChars("")) // 54
    };
        
    /**
     * Every member is static and the class keeps no per-instance state, so instances serve no
     * purpose beyond existing.
     */
    public MapHelper() {}

    /**
     * Unlike the getters that take a default, this one treats a missing key as an error, because a
     * null result fails isInstance. Example: expectedType Integer.class with a stored Long 5L also
     * throws, since no conversion is attempted.
     */
    public static Object getMapValueAsObject( Map aMap, Class expectedType,
                                              String keyName )
        throws NmmOperationException
    {
        // aMap must not be null; dereferencing it here would throw NullPointerException before any
        // type check.
        Object result = aMap.get( keyName );

        // isInstance accepts subclasses and implementations of expectedType, so passing
        // Number.class accepts Integer and Long alike.
        if( expectedType.isInstance( result ) )
        {
            return( result );
        }

        // The message joins index 8, the key, index 7 and the class name. It is handed to
        // DebugHelper with index 9 as the first argument and then reused as the exception text.
        String msg = encodedStrings[ 8 ] + keyName +
                     encodedStrings[ 7 ] + expectedType.getName();
        DebugHelper.showErrorMsg( encodedStrings[ 9 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * An absent key and a key mapped to null both yield defaultValue. Any non-String value throws
     * rather than being converted; for example, a stored Integer 3 throws instead of returning
     * "3".
     */
    public static String getMapValueAsString( Map aMap, String keyName,
                                              String defaultValue )
        throws NmmOperationException
    {
        Object result = aMap.get( keyName );

        if( result == null )
        {
            return( defaultValue );
        }
        else if( result instanceof String )
        {
            return( (String)result );
        }

        String msg = encodedStrings[ 27 ] + keyName + encodedStrings[ 26 ];
        DebugHelper.showErrorMsg( encodedStrings[ 28 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * Delegates with a null default, so a null return means the key was absent or mapped to null,
     * and that case becomes an exception. A value of the wrong type has already thrown inside the
     * three-argument call, with that method's message.
     */
    public static String getMapValueAsString( Map aMap, String keyName )
        throws NmmOperationException
    {
        String result = getMapValueAsString( aMap, keyName, null );

        if( result == null )
        {
            String msg = encodedStrings[ 17 ] + keyName;
            DebugHelper.showErrorMsg( encodedStrings[ 16 ], msg );
            throw( new NmmOperationException( msg ) );
        }

        return( result );
    }

    /**
     * There is no widening or parsing: a stored Long 7L or the String "7" throws. Only an Integer
     * instance passes.
     */
    public static Integer getMapValueAsInteger( Map aMap, String keyName,
                                      Integer defaultValue )
        throws NmmOperationException
    {
        Object result = aMap.get( keyName );

        if( result == null )
        {
            return( defaultValue );
        }
        else if( result instanceof Integer )
        {
            return( (Integer)result );
        }

        String msg = encodedStrings[ 53 ] + keyName + encodedStrings[ 52 ];
        DebugHelper.showErrorMsg( encodedStrings[ 51 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * Same required-value pattern as the String variant: a null from the defaulted call is the
     * only case turned into the exception built from indexes 1 and 0.
     */
    public static Integer getMapValueAsInteger( Map aMap, String keyName )
        throws NmmOperationException
    {
        Integer result = getMapValueAsInteger( aMap, keyName, null );

        if( result == null )
        {
            String msg = encodedStrings[ 1 ] + keyName;
            DebugHelper.showErrorMsg( encodedStrings[ 0 ], msg );
            throw( new NmmOperationException( msg ) );
        }

        return( result );
    }

    /**
     * Mirrors the Integer getter but accepts only Long, so a stored Integer 7 throws here.
     */
    public static Long getMapValueAsLong( Map aMap, String keyName,
                                          Long defaultValue )
        throws NmmOperationException
    {
        Object result = aMap.get( keyName );

        if( result == null )
        {
            return( defaultValue );
        }
        else if( result instanceof Long )
        {
            return( (Long)result );
        }

        String msg = encodedStrings[ 10 ] + keyName + encodedStrings[ 11 ];
        DebugHelper.showErrorMsg( encodedStrings[ 12 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * A null from the delegate is turned into an exception, so callers never receive null from
     * this overload.
     */
    public static Long getMapValueAsLong( Map aMap, String keyName )
        throws NmmOperationException
    {
        Long result = getMapValueAsLong( aMap, keyName, null );

        if( result == null )
        {
            String msg = encodedStrings[ 44 ] + keyName;
            DebugHelper.showErrorMsg( encodedStrings[ 43 ], msg );
            throw( new NmmOperationException( msg ) );
        }

        return( result );
    }

    /**
     * Only a Boolean instance passes, so a stored String "true" throws. No required-value overload
     * exists for Boolean.
     */
    public static Boolean getMapValueAsBoolean( Map aMap, String keyName,
                                                Boolean defaultValue )
        throws NmmOperationException
    {
        Object result = aMap.get( keyName );

        if( result == null )
        {
            return( defaultValue );
        }
        else if( result instanceof Boolean )
        {
            return( (Boolean)result );
        }

        String msg = encodedStrings[ 35 ] + keyName + encodedStrings[ 34 ];
        DebugHelper.showErrorMsg( encodedStrings[ 33 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * Any Map implementation is accepted and the stored reference itself is returned. Changes made
     * through the result therefore alter the nested map held inside aMap.
     */
    public static Map getMapValueAsMap( Map aMap, String keyName,
                                        Map defaultValue )
        throws NmmOperationException
    {
        Object result = aMap.get( keyName );

        if( result == null )
        {
            return( defaultValue );
        }
        else if( result instanceof Map )
        {
            return( (Map)result );
        }

        String msg = encodedStrings[ 47 ] + keyName + encodedStrings[ 48 ];
        DebugHelper.showErrorMsg( encodedStrings[ 46 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * Any List implementation is accepted; like the Map getter, it returns the stored object
     * itself rather than building a new list.
     */
    public static List getMapValueAsList( Map aMap, String keyName,
                                          List defaultValue )
        throws NmmOperationException
    {
        Object result = aMap.get( keyName );

        if( result == null )
        {
            return( defaultValue );
        }
        else if( result instanceof List )
        {
            return( (List)result );
        }

        String msg = encodedStrings[ 37 ] + keyName + encodedStrings[ 38 ];
        DebugHelper.showErrorMsg( encodedStrings[ 36 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * Returns false for a null map, an absent entry, or a value that differs from
     * expectedClassType. The comparison uses String.equals, so it is case-sensitive, and a null
     * expectedClassType never matches.
     */
    public static boolean isExpectedClassification( Map aMap,
                                                    String expectedClassType )
    {
        if( aMap == null )
        {
            return( false );
        }

        // The key comes from index 21. The cast is unchecked, so a non-String value under that key
        // throws ClassCastException, and nothing here catches it.
        String aClassification = (String)aMap.get( encodedStrings[ 21 ] );

        // The null check comes first, so calling equals on an absent entry cannot throw.
        if( aClassification != null &&
            aClassification.equals( expectedClassType ) )
        {
            return( true );
        }

        return( false );
    }

    /**
     * Each is...Classification method below passes one table entry as the expected value and
     * inherits all of isExpectedClassification's rules, including false for a null map.
     */
    public static boolean isUnitClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 13 ] ) );
    }

    public static boolean isUserGroupClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 31 ] ) );
    }

    public static boolean isConnectionClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 42 ] ) );
    }

    public static boolean isEventClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 30 ] ) );
    }

    public static boolean isPropertyTableClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 4 ] ) );
    }

    public static boolean isQueryFilterClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 54 ] ) );
    }

    public static boolean isSearchFilterClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 18 ] ) );
    }

    public static boolean isSnmpTrapFilterClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 24 ] ) );
    }

    public static boolean isSyslogFilterClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 29 ] ) );
    }

    /**
     * Same single-entry test as the other predicates, using index 15.
     */
    public static boolean isServerPropertiesFilterClassification( Map aMap )
    {
        return(
          isExpectedClassification( aMap, encodedStrings[ 15 ] ) );
    }

    public static boolean isSnmpTrapPropertiesClassification( Map aMap )
    {
        return(
          isExpectedClassification( aMap, encodedStrings[ 14 ] ) );
    }

    public static boolean isTopologyUpdatePropertiesClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 45 ] ) );
    }

    public static boolean isDefaultNamesSettingsClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 20 ] ) );
    }

    public static boolean isDataClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 23 ] ) );
    }

    public static boolean isSyslogPropertiesClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 49 ] ) );
    }

    public static boolean isTrapConfigurationClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 32 ] ) );
    }

    /**
     * String is final, so only an actual String[] passes. A List of strings or an Object[] that
     * holds strings throws. The stored array is returned without copying.
     */
    public static String[] getMapValueAsStringArray( Map aMap,
      String keyName, String[] defaultValue )
        throws NmmOperationException
    {
        Object result = aMap.get( keyName );

        if( result == null )
        {
            return( defaultValue );
        }
        else if( result instanceof String [] )
        {
            return( (String[])result );
        }

        String msg = encodedStrings[ 39 ] + keyName + encodedStrings[ 41 ];
        DebugHelper.showErrorMsg( encodedStrings[ 40 ], msg );
        throw( new NmmOperationException( msg ) );
    }

    /**
     * Delegates with index 25; like every predicate here, it only reads the map.
     */
    public static boolean isEmailServiceClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 25 ] ) );
    }

    public static boolean isEmailConfigFilterClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 6 ] ) );
    }

    public static boolean isPowerManagementFilterClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 19 ] ) );
    }

    public static boolean isUnitNotificationFilterClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 5 ] ) );
    }

    /**
     * Delegates with index 22. The result depends solely on the value found under the index 21
     * key.
     */
    public static boolean isUnitConnectionNotificationFilterClassification(
      Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 22 ] ) );
    }

    public static boolean isClientSessionClassification( Map aMap )
    {
        return( isExpectedClassification( aMap, encodedStrings[ 50 ] ) );
    }

    /**
     * Convert a {@link Map} to a simple <code>String</code>.
     *
     * @param aMap Map whose contents need to be converted into a
     *             <code>String</code>.
     *
     * @return String representation of the Map.
     *
     * @throws NmmOperationException if a key or value is not a String
     */
    public static String mapToString( Map aMap )
        throws NmmOperationException
    {
        // Covers HashMap, TreeMap and other AbstractMap subclasses through their standard "{k=v,
        // k2=v2}" text. Each brace becomes a space, so {a=1, b=2} becomes " a=1, b=2 ". Braces
        // inside keys or values are replaced too, and this branch does no type checking.
        if( aMap instanceof AbstractMap )
        {
            return( ( (AbstractMap)aMap ).toString().replace( '}',
              ' ' ).replace( '{', ' ' ) );
        }

        // Used only for maps that do not extend AbstractMap. It writes key=value pairs joined by a
        // bare ',' with no spaces or padding, so the two branches give different layouts for equal
        // contents.
        StringBuffer sb = new StringBuffer();
        Iterator it = aMap.entrySet().iterator();
        while( it.hasNext() )
        {
            Map.Entry entry = (Map.Entry)it.next();
            Object keyObj = entry.getKey();
            if( keyObj instanceof String )
            {
                String aKey = (String)keyObj;
                Object valObj = entry.getValue();
                // A null value fails this instanceof test as well, so it throws below just as a
                // non-String value does.
                if( valObj instanceof String )
                {
                    String aValue = (String)valObj;
                    sb.append( aKey ).append( '=' );
                    sb.append( aValue != null ? aValue : "" );
                    // A separator is added only when another entry follows, which keeps a trailing
                    // comma out of the output.
                    if( it.hasNext() )
                    {
                        sb.append( ',' );
                    }
                }
                else
                {
                    // Unlike the getters, this path throws without calling DebugHelper. Any text
                    // built so far is discarded.
                    throw( new NmmOperationException(
                      encodedStrings[ 2 ] ) );
                }
            }
            else
            {
                throw( new NmmOperationException(
                  encodedStrings[ 3 ] ) );
            }
        }

        return( sb.toString() );
    }
    
    /**
     * Returns the string's own characters. Strings of two or more characters pass through
     * unchanged, so their transformation comes entirely from decodeToString.
     */
    private static char[] encodeToChars(String toEncode) {
        char[] charsToEncode = toEncode.toCharArray();
        
        // single-character strings get an extra XOR on their only char
        if (charsToEncode.length < 2) {
            charsToEncode[0] = (char)(charsToEncode[0] ^ 12);
        }
        
        return charsToEncode;
    }
    
    /**
     * XORs each character in place, using a key that cycles with the position i % 5: positions 0
     * and 5 use 43, and position 6 uses 9. For example, a char of value 100 at position 0 becomes
     * 100 ^ 43 = 79. A single character that was already XORed with 12 ends up XORed with 12 ^ 43
     * = 39.
     */
    private static String decodeToString(char[] encodedChars) {
        char keyByte;
        
        for (int i = 0, max = encodedChars.length; i < max; i++) {
            switch(i%5) {
                case 0: keyByte = 43; break;
                case 1: keyByte = 9; break;
                case 2: keyByte = 49; break;
                case 3: keyByte = 26; break;
                default: keyByte = 12;
            }
            
            // XOR with the same key is its own inverse, so running the same position sequence over
            // the output again restores the input.
            encodedChars[i] = (char)(encodedChars[i] ^ keyByte);
        }
        
        // intern returns the canonical instance, so equal table entries share one String object.
        return new String(encodedChars).intern();
    }
}
