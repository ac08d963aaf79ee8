package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.dsview.server.util.nmm.metadata.ControlMetaData;

import java.util.Collections;
import java.util.Set;

/**
 * Implements a Map view of the control metadata which verifies, that user
 * has access to a given control.
 */

class ControlAccessMap extends java.util.AbstractMap
{
    /**
     * The tester class we're using for access to the actual test logic.
     */

    final PresentationPageGenericAction$ControlTester tester;

    /**
     * Creates a accessmap for the given control tester.
     *
     * @param tester
     */

    ControlAccessMap(PresentationPageGenericAction$ControlTester tester)
    {
        this.tester = tester;
    }

    static final private String prefix = decode(toXorChars(""));

    public Object get(Object key)
    {
        String expr = prefix + key + "}";
        Object parsed = ELEvaluator.evaluate(expr, new RequestAttributeMapView(PresentationPageGenericAction$ControlTester.getRequest(tester), null));
        ControlMetaData c = (ControlMetaData) parsed;
        return tester.isControlAccessible(c);
    }

    public Set entrySet()
    {
        return Collections.EMPTY_SET;
    }

    static private char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= '\u0017';
        }
        return chars;
    }

    static private String decode(char[] chars)
    {
        int mask = 0;
        char[] q = chars;
        int t = q.length;
        for (int r = 0; t > r; ++r)
        {
            switch (r % 5)
            {
                case 0:
                    mask = '+';
                    break;
                case 1:
                    mask = '\u001f';
                    break;
                case 2:
                    mask = '3';
                    break;
                case 3:
                    mask = '%';
                    break;
                default:
                    mask = '\u0017';
                    break;
            }
            q[r] ^= mask;
        }
        return new String(q).intern();
    }
}
