/*
 * Reads the per-Nmm option maps kept in a wizard form, or in a plain HashMap for the WS variant,
 * and returns a flattened copy. Each lookup resolves an Nmm, either given directly or found by
 * name through the factory. It then fetches the stored map keyed by Nmm objects and passes that
 * Nmm's options through copyOptions. When the name, the Nmm or the stored map is missing, the
 * shared immutable Collections.EMPTY_MAP is returned. Only static members exist, and the private
 * constructor prevents instances.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddOnSupport
{
    private AddOnSupport()
    {
    }

    static Map getOptionsForNmm( WizardActionForm form, Nmm nmm)
    {
        Map map = (Map)(form.get( encodedStrings[2]));
        if( map != null)
        {
            // A stored map with no entry for this nmm hands null to copyOptions, which gives a new
            // empty HashMap. A missing stored map gives the immutable EMPTY_MAP, so callers must
            // not add to the result.
            return copyOptions( (Map)(map.get( nmm)));
        }
        return Collections.EMPTY_MAP;
    }

    static Map getOptionsForNmmName( WizardActionForm form, String name)
    {
        if( name != null)
        {
            // A null name, or a name the factory cannot resolve, falls through to the empty map.
            Nmm nmm = NmmFactory.getNmm(encodedStrings[5], name);
            if( nmm != null)
            {
                Map map = (Map)(form.get( encodedStrings[6]));
                if( map != null)
                {
                    return copyOptions( (Map)(map.get( nmm)));
                }
            }
        }
        return Collections.EMPTY_MAP;
    }

    public static Map getEnrollmentOptionsWS(HashMap wsFormMap, String name)
    {
        Map enrollmentData = null;
        if (name != null)
        {
            Nmm nmm = NmmFactory.getNmm(encodedStrings[0], name);
            if (nmm != null)
            {
                // This is the same lookup as getEnrollmentOption, but it reads a plain HashMap
                // instead of a form.
                Map map = (Map) (wsFormMap.get(encodedStrings[1]));
                if (map != null)
                {
                    enrollmentData = copyOptions((Map) (map.get(nmm)));
                }
            }
        }
        // copyOptions never returns null, so this fallback applies only when the name, the Nmm or
        // the stored map was missing.
        if (enrollmentData == null)
        {
            enrollmentData = Collections.EMPTY_MAP;
        }
        return enrollmentData;
    }

    public static Map getEnrollmentOption(WizardActionForm form, String name)
    {
        Map enrollmentData = null;
        if (name != null)
        {
            Nmm nmm = NmmFactory.getNmm(encodedStrings[3], name);
            if (nmm != null)
            {
                Map map = (Map) (form.get(encodedStrings[4]));
                if (map != null)
                {
                    enrollmentData = copyOptions((Map) (map.get(nmm)));
                }
            }
        }
        if (enrollmentData == null)
        {
            enrollmentData = Collections.EMPTY_MAP;
        }
        return enrollmentData;
    }

    // Copies option values: strings as they are, arrays by their second element (lists read-only)
    private static Map copyOptions( Map options)
    {
    	
        // Values of any other type are dropped, as are arrays whose second element is null. For
        // example, {a: "x", b: [p, list], c: [p, null], d: 5} copies to {a: "x", b: read-only view
        // of list}. That view still reflects later changes to the original list.
        Map copy = new HashMap();
        if( options != null)
        {
            for( Iterator i = options.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry)(i.next());
                
                Object value = entry.getValue();
                if( value instanceof String)
                {
                    copy.put( entry.getKey(), value);
                }
                else if( value instanceof Object[])
                {
                    // An array value must have at least two elements; a one-element array throws
                    // ArrayIndexOutOfBoundsException.
                    Object element1 = ((Object[])value)[1];
                    if( element1 instanceof List)
                    {
                        copy.put( entry.getKey(), Collections.unmodifiableList( (List)element1));
                    }
                    else if( element1 != null)
                    {
                        copy.put( entry.getKey(),  element1);
                    }
                }
            }
        }
        return copy;
    }

    private static char[] toXorChars( String s)
    {
        char[] chars = s.toCharArray();
        // strings shorter than two characters get an extra mask
        if( chars.length < 2)
        {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String xorToString( char[] chars)
    {
        for( int i = 0; i < chars.length; i++)
        {
            int key;
            // Each character is XORed with a key picked by its index modulo 5, then the string is
            // interned, so index 6 uses the same key as index 1.
            switch( i % 5)
            {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars).intern();
    }

    /**
     * Filled once when the class loads. The methods reference fixed indices, so entries must not
     * be reordered.
     */
    private static final String[] encodedStrings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
}
