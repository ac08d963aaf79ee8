/*
 * Wraps one navigation element of a wizard page. The private constructor copies two attributes of
 * the DOM element into name and condition. The static helpers nameOf and isVisible expose them to
 * other classes in the package. isVisible treats an empty condition as true and otherwise
 * evaluates it as EL against the form's value map.
 */
package com.valtarex.dsview.server.action;

import com.valtarex.dsview.server.util.ELEvaluator;

import org.w3c.dom.Element;

/**
 * A navigation entry of a wizard page: a name and an optional EL condition
 * that is evaluated against the form's values.
 */
class WizardNavItem
{
    private WizardNavItem( WizardPage page, Element source )
    {
        this.page = page;
        
        name = source.getAttribute( encodedStrings[0] );
        condition = source.getAttribute( encodedStrings[1] );
    }

    final WizardPage page;

    private String name;
    
    private String getName()
    {
        return name;
    }

    private String condition;
    
    /**
     * DOM getAttribute returns an empty string for a missing attribute, so an element without a
     * condition attribute is always visible.
     */
    private boolean evaluateCondition( WizardActionForm form )
    {
        return condition.length() > 0 ? ELEvaluator.evaluateBoolean( condition,
                                                                     form.getMap(),
                                                                     true )
                                     : true;        
    }

    /**
     * Package-visible entry point; the marker argument is ignored and only selects this overload.
     */
    WizardNavItem( WizardPage page,
            Element source,
            SyntheticAccessMarker marker )
    {
        this( page, source );
    }

    static String nameOf( WizardNavItem wi )
    {
        return wi.getName();
    }

    static boolean isVisible( WizardNavItem wi, WizardActionForm form )
    {
        return wi.evaluateCondition( form );
    }
    
    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x4D;
        return a;
    }

    /**
     * XORs each character in place with 0x22, 0x08, 0x52, 0x3B or 0x4D, chosen by index modulo 5,
     * then interns the result.
     */
    private static String decodeString(char[] a) {
        char c;
        for (int i = 0, n = a.length; i < n; i++) {
            c = a[i];
            switch (i % 5) {
            case 0: {
                c ^= 0x22;
                break;
            }
            case 1: {
                c ^= 0x08;
                break;
            }
            case 2: {
                c ^= 0x52;
                break;
            }
            case 3: {
                c ^= 0x3B;
                break;
            }
            default: {
                c ^= 0x4D;
                break;
            }
            }
            a[i] = c;
        }
        return new String(a).intern();

    }

	private static final String[] encodedStrings = new String[] {
			/* 0 */ decodeString(toXorChars("")),
			/* 1 */ decodeString(toXorChars("")),
	};
	
}
