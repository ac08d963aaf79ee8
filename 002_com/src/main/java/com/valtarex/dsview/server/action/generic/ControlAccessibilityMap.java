/*
 * Acts as a lookup map whose get answers whether a named control is accessible. It builds an EL
 * expression from a fixed prefix and the name, evaluates it against the attributes of the tester's
 * request to obtain a ControlMetaData, and asks the tester about that control. Because entrySet is
 * always empty, the inherited size, containsKey and iteration all treat the map as empty, so get
 * is the only meaningful call.
 */
package com.valtarex.dsview.server.action.generic;

import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.dsview.server.util.nmm.metadata.ControlMetaData;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

class ControlAccessibilityMap extends AbstractMap
{

    ControlAccessibilityMap(PresentationPageDynamicNavNodeGenericAction$ControlTester controlTester)
    {
        tester = controlTester;
    }

    public Object get(Object name)
    {
        // The expression is the prefix, the name joined by string concatenation (a null name
        // becomes "null"), and a closing brace.
        String expression = expressionPrefix + name + "}";
        // A fresh view over the request on each call, so attributes set earlier in the same
        // request are visible to the expression.
        Map attributeMap = new RequestAttributeMap(PresentationPageDynamicNavNodeGenericAction$ControlTester.getRequest(tester), null);
        ControlMetaData control = (ControlMetaData)ELEvaluator.evaluate(expression, attributeMap);
        return Boolean.valueOf(tester.isControlAccessible(control));
    }

    public Set entrySet()
    {
        return Collections.EMPTY_SET;
    }

    final PresentationPageDynamicNavNodeGenericAction$ControlTester tester;
    private static final String expressionPrefix = decodeString(decodeChars(""));

    // First stage of the string constant decoding
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2) ac[0] ^= '\005';
        return ac;
    }

    // Second stage of the string constant decoding: XOR with a five-character key
    private static String decodeString(char ac[])
    {
        int length = ac.length;
        for (int i = 0; length > i; i++)
        {
            char c2;
            switch (i % 5) {
                case 0: c2 = '.'; break;
                case 1: c2 = 'y'; break;
                case 2: c2 = '4'; break;
                case 3: c2 = 'Z'; break;
                default: c2 = '\005';
            }
            ac[i] ^= c2;
        }
        return new String(ac).intern();
    }

}
