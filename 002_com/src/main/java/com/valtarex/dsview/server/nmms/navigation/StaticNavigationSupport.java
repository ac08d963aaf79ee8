/*
 * Holds the set of view names that navigation may target, read from XML configuration rather than
 * fixed in code. An instance starts empty; init stores the Nmm, writes a trace and walks the
 * config children through loadViews and addViewFromElement. A child element with an unexpected
 * tag, or a view element with an empty name, logs an error and throws ExceptionRequestFailed, and
 * views added before that stay in the set.
 */
package com.valtarex.dsview.server.nmms.navigation;

import com.valtarex.dsview.server.service.nmm.NavigationFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Navigation support for a static table of views, read from the
 * configuration element passed to init.
 *
 */
public class StaticNavigationSupport implements NavigationFeatureInterface {
    private Nmm nmm;
    /**
     * Created empty in the constructor, so before init the query methods return an empty set and
     * false.
     */
    private Set supportedViews;

    private static final String[] messages = { 
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
    };
    
    public StaticNavigationSupport() {
        supportedViews = new HashSet();
    }
    
    /**
     * A second call adds the new config's views to the existing set instead of replacing it.
     */
    public void init(Nmm nmm, Element config) throws ExceptionRequestFailed {
        this.nmm = nmm;
        Trace.logInfo(messages[4], messages[5]);
        loadViews(config);
    }

    /**
     * Adds a view for each view child element of the configuration;
     * any other child element is rejected.
     */
    private void loadViews(Element config) throws ExceptionRequestFailed {
        NodeList nodeList = config.getChildNodes();
        NodeList childNodes = nodeList;
        // Only Element children are checked; text, comment and other nodes are skipped, so
        // whitespace between tags is harmless.
        for (int i = 0; i < childNodes.getLength(); i++) {

            Node child = childNodes.item(i);
            if (child instanceof Element) {
                Element e = (Element)child;
                String tagName = e.getTagName();

                // equals is case-sensitive, so a tag that differs only in case is rejected.
                if (tagName.equals(messages[1])) {
                    addViewFromElement(e);
                } else {
                    Trace.logError(messages[0], messages[3] + tagName);
                    // The throw ends the loop, so later children are never read.
                    throw new ExceptionRequestFailed(messages[2]);
                }
            }
        }
    }

    private void addViewFromElement(Element viewElement) 
    throws ExceptionRequestFailed {
        // DOM getAttribute returns an empty string, not null, when the attribute is absent, so
        // this check catches both a missing and an empty name.
        String name = viewElement.getAttribute(messages[7]);
        if (name.length() == 0) {
            Trace.logError(messages[6], messages[9]);
            throw new ExceptionRequestFailed(messages[8]);
        }
        // Duplicate names collapse into one entry without error.
        supportedViews.add(name);
    }
    
    public Set getSupportedViews() {
        return Collections.unmodifiableSet(supportedViews);
    }

    public boolean isViewSupported(String viewName) {
        return supportedViews.contains(viewName);
    }
    
    /**
     * Same scheme as the other navigation classes, but with its own five-value key chosen by i %
     * 5.
     */
    private static String decryptstr(char[] out) 
    {
		int tlen = (out = toXorChars(new String(out))).length;
		for (int i=0;tlen>i;i++) // xor with a five-value repeating key
			out[i] ^= ((i%5 == 0)?0x63 :
				(i%5 == 1)?0x5a :
				(i%5 == 2)?0x01 :
				(i%5 == 3)?0x26 :0x7a);
		
		return new String(out).intern();
	}

	private static char[] toXorChars(String out)
	{
		char[] xorChars = out.toCharArray();
		if (xorChars.length < 2) // short strings get an extra xor on the first char
			xorChars[0] ^= 0x7a;
		return xorChars;
	}
}
