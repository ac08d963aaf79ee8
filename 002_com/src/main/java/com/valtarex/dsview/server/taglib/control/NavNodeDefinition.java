/*
 * Describes one configurable step in building the navigation tree, read from a DOM element: a
 * generator class loaded by reflection, a RightsRule, an optional EL expression and a class
 * filter. Callers create it through the constructor that takes a Marker and ask it for children
 * through the static generateChildren. That check runs in order: rights and class through
 * NavNodeTree.isAuth, then the expression against the current node, and only then are the node and
 * exclusions handed to the generator.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

class NavNodeDefinition {
    
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
    private RightsRule rights;
    private String expression;
    private boolean hasClass;
    private Class nodeClass;
    private NavNodeGenerator generator;
    
    private NavNodeDefinition(Element element) {
        try {
            // Loading, instantiating, casting and init all sit in one try, so any failure surfaces
            // as an IllegalArgumentException. That includes a class that does not implement
            // NavNodeGenerator, and the message carries another attribute's value and the cause.
            generator = (NavNodeGenerator)Class.forName(element.getAttribute(strings[0])).newInstance();
            generator.init(element);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[8] + element.getAttribute(strings[3]) + strings[1] + e);
        }
        
        rights = new RightsRule(element.getAttribute(strings[11]));
        expression = element.getAttribute(strings[7]);

        String classAttribute = element.getAttribute(strings[5]);
        // An empty class attribute, or one matching either of two keywords, turns class filtering
        // off entirely.
        if (classAttribute.length() == 0 || classAttribute.equalsIgnoreCase(strings[2]) || classAttribute.equalsIgnoreCase(strings[9])) {
            hasClass = false;
            nodeClass = null;
        } else if (classAttribute.equalsIgnoreCase(strings[12]) || classAttribute.equalsIgnoreCase(strings[4])) {
            hasClass = true;
            nodeClass = null;
        } else {
            hasClass = true;
            try {
                // If the class cannot be found the error is only logged, and the definition
                // behaves like the keyword case above, with hasClass true and nodeClass null.
                nodeClass = Class.forName(classAttribute);
            } catch (ClassNotFoundException e) {
                Trace.logError(strings[6], strings[10], e);
            }
        }
    }

    private List generateChildren(DbBean mnode, Collection exclude) {
        // A rejected node yields null rather than an empty list, so callers see null, not an empty
        // list.
        if (!NavNodeTree.isAuth(mnode, exclude, rights, hasClass, nodeClass))
            return null;
        
        if (expression.length() != 0) {
            // A non-empty expression needs a node to evaluate against, so with a null node this
            // definition produces nothing.
            if (mnode == null || !ELEvaluator.evaluateBoolean(expression, new CachingBeanWrapper(mnode, null), true))
                return null;
        }
        
        return generator.generate(mnode, exclude);
    }

    /**
     * The Marker argument is never read; this constructor only delegates to the private one.
     */
    NavNodeDefinition(Element element, Marker token) {
        this(element);
    }

    static List generateChildren(NavNodeDefinition definition, DbBean mnode, Collection exclude) {
        return definition.generateChildren(mnode, exclude);
    }

    /**
     * Converts the text to chars, flipping the first char with an XOR when the text is shorter than two chars.
     */
    private static char[] toXorChars(String text)
    {
        char[] charArray = text.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] = (char)(charArray[0] ^ 0x04);
        }
        return charArray;
    }

    /**
     * Decode the passed a char array.  Use some simple XOR operations to decode.  Different operation for positions based on index 
     */
    private static String decodeString(char[] theChars)
    {
        for (int j = 0, n = theChars.length; j < n; j++)
        {
            theChars[j] = (char)(theChars[j] ^ (char)(j % 5 == 0 ? 0x72
                            : (j % 5 == 1 ? 0x5a : (j % 5 == 2 ? 0x76 : (j % 5 == 3 ? 0x7c : 0x04)))));
        }
        return new String(theChars).intern();
    }
}
