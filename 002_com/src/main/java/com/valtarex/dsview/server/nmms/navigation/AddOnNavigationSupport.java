/*
 * Reports a fixed set of view names that add-on viewers can navigate to. Instances come only from
 * the static factory createFeature, whose constructor fills the set from the shared messages
 * table, so the set is complete before init is called. init only writes a trace. Callers read the
 * names through getSupportedViews, which gives a read-only view, or test one name with
 * isViewSupported.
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

/**
 * Navigation support for add-on Viewers
 *
 */
public class AddOnNavigationSupport implements NavigationFeatureInterface {
    private Nmm nmm;
    /**
     * Filled once in the constructor; no other method of this class adds or removes names.
     */
    private Set supportedViews = new HashSet();
    /**
     * Built once at class load; entries 0 and 1 feed the init trace and entries 2 to 21 are the
     * twenty view names added by the constructor.
     */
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
	decryptstr ("".toCharArray()),
	decryptstr ("".toCharArray()),
    };

    private AddOnNavigationSupport() {
    }

    /**
     * HashSet.add ignores duplicates, so if two table entries were equal the set would hold fewer
     * than twenty names.
     */
    private AddOnNavigationSupport(Nmm nmm) {
        this.nmm = nmm;
        // add what views we support
        supportedViews.add(messages[19]);
        supportedViews.add(messages[5]);
        supportedViews.add(messages[15]);
        supportedViews.add(messages[9]);
        supportedViews.add(messages[3]);
        supportedViews.add(messages[21]);
        supportedViews.add(messages[2]);
        supportedViews.add(messages[6]);
        supportedViews.add(messages[7]);
        supportedViews.add(messages[8]);
        supportedViews.add(messages[11]);
        supportedViews.add(messages[20]);
        supportedViews.add(messages[18]);
        supportedViews.add(messages[12]);
        supportedViews.add(messages[4]);
        supportedViews.add(messages[13]);
        supportedViews.add(messages[14]);
        supportedViews.add(messages[17]);
        supportedViews.add(messages[16]);
        supportedViews.add(messages[10]);
    }

    /**
     * Reads nothing from config and keeps the nmm given to createFeature; it only writes an info
     * trace.
     */
    public void init(Nmm nmm, Element config) throws ExceptionRequestFailed {
        Trace.logInfo(messages[1], messages[0]);
    }

    public static NavigationFeatureInterface createFeature(Nmm nmm) {
        return new AddOnNavigationSupport(nmm);
    }
    
    /**
     * The wrapper is a live read-only view, so callers can't change the set but would see any
     * later change to it.
     */
    public Set getSupportedViews() {
        return Collections.unmodifiableSet(supportedViews);
    }

    /**
     * Exact, case-sensitive match; a null name gives false because no null is ever added.
     */
    public boolean isViewSupported(String viewName) {
        return supportedViews.contains(viewName);
    }
    
    /**
     * Passes each literal through toXorChars, then XORs char i with the key value picked by i % 5
     * and interns the result so equal strings share one instance.
     */
    private static String decryptstr(char[] out) 
    {
		int tlen = (out = toXorChars(new String(out))).length;
		for (int i=0;tlen>i;i++) // xor with a five-value repeating key
			out[i] ^= ((i%5 == 0)?0x62 :
				(i%5 == 1)?0x72 :
				(i%5 == 2)?0x5b :
				(i%5 == 3)?0x35 :0x6a);
		
		return new String(out).intern();
	}

	/**
	 * Applies one extra XOR to the first char, only for strings shorter than two chars.
	 */
	private static char[] toXorChars(String out)
	{
		char[] xorChars = out.toCharArray();
		if (xorChars.length < 2) // short strings get an extra xor on the first char
			xorChars[0] ^= 0x6a;
		return xorChars;
	}
}
